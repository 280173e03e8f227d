// Stand-in for the Agora RTC video engine (io.agora.rtc:full-sdk; tried 4.5.0, 4.3.0 and voice-sdk 4.5.0: not served
// by Maven Central here). The values are plain numbers made up for this stand-in; only this stand-in reads them.
package io.agora.rtc2

object Constants {
    const val CLIENT_ROLE_BROADCASTER = 101
    const val CLIENT_ROLE_AUDIENCE = 102
    const val CHANNEL_PROFILE_LIVE_BROADCASTING = 201

    enum class VideoSourceType { VIDEO_SOURCE_CAMERA_PRIMARY }
}
