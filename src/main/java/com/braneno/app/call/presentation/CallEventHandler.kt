/*
 * Turns Agora RTC engine callbacks into CallViewModel state by writing its underscore-prefixed
 * holders directly. Joining or leaving the channel sets the joined flag and the local uid, while a
 * remote user joining or going offline sets or clears the streamer id.
 */
package com.braneno.app.call.presentation

import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import kotlinx.coroutines.flow.update

class CallEventHandler(
    private val viewModel: CallViewModel
) : IRtcEngineEventHandler() {

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        super.onJoinChannelSuccess(channel, uid, elapsed)
        viewModel._isJoined.value = true
        viewModel._state.update { it.copy(userAgoraId = uid) }
        // onJoined runs only when the channel name is non-null; the flag and uid above are set
        // either way.
        channel?.let { viewModel.onJoined(channel,uid) }
    }

    override fun onFirstLocalVideoFrame(
        source: Constants.VideoSourceType?,
        width: Int,
        height: Int,
        elapsed: Int
    ) {
        super.onFirstLocalVideoFrame(source, width, height, elapsed)
        println("onFirstRemoteVideoFrame: $width - $height")
    }

    override fun onLeaveChannel(stats: RtcStats?) {
        super.onLeaveChannel(stats)
        viewModel._isJoined.value = false
        viewModel._state.update { it.copy(userAgoraId = null) }
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        super.onUserJoined(uid, elapsed)
        // Every remote join overwrites streamerAgoraId, so with several remote users the last to
        // join is kept.
        viewModel._state.update { it.copy(streamerAgoraId = uid) }
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        super.onUserOffline(uid, reason)
        // Clears streamerAgoraId whichever uid left, so any remote user going offline resets it.
        viewModel._state.update { it.copy(streamerAgoraId = null) }
    }
}
