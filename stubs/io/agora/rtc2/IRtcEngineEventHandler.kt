// Stand-in for the Agora RTC video engine (io.agora.rtc:full-sdk; tried 4.5.0, 4.3.0 and voice-sdk 4.5.0: not served
// by Maven Central here). The callbacks the engine stand-in reports.
package io.agora.rtc2

abstract class IRtcEngineEventHandler {

    class RtcStats

    open fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {}

    open fun onFirstLocalVideoFrame(source: Constants.VideoSourceType?, width: Int, height: Int, elapsed: Int) {}

    open fun onLeaveChannel(stats: RtcStats?) {}

    open fun onUserJoined(uid: Int, elapsed: Int) {}

    open fun onUserOffline(uid: Int, reason: Int) {}
}
