// Stand-in for the Agora RTC video engine (io.agora.rtc:full-sdk; tried 4.5.0, 4.3.0 and voice-sdk 4.5.0: not served
// by Maven Central here). A null option is one the app did not set.
package io.agora.rtc2

class ChannelMediaOptions {
    var clientRoleType: Int? = null
    var channelProfile: Int? = null
    var autoSubscribeVideo: Boolean? = null
    var autoSubscribeAudio: Boolean? = null
    var publishCameraTrack: Boolean? = null
    var publishMicrophoneTrack: Boolean? = null
}
