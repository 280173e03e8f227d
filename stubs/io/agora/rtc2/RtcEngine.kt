// Stand-in for the Agora RTC video engine (io.agora.rtc:full-sdk; tried 4.5.0, 4.3.0 and voice-sdk 4.5.0: not served
// by Maven Central here).
// No camera, microphone or network: the engine records every call in calls (and the state below), reports
// onJoinChannelSuccess on joinChannel and onLeaveChannel on leaveChannel, and a test reports a remote user with
// reportUserJoined / reportUserOffline. Methods return 0 (success).
package io.agora.rtc2

import android.content.Context
import io.agora.rtc2.video.VideoCanvas
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class RtcEngine private constructor(
    val appId: String,
    val eventHandler: IRtcEngineEventHandler
) {
    val calls: MutableList<String> = CopyOnWriteArrayList()

    @Volatile
    var channelId: String? = null
        private set
    @Volatile
    var localUid: Int? = null
        private set
    @Volatile
    var options: ChannelMediaOptions? = null
        private set
    @Volatile
    var localCanvas: VideoCanvas? = null
        private set
    @Volatile
    var remoteCanvas: VideoCanvas? = null
        private set
    val remoteAudioMuted: MutableMap<Int, Boolean> = ConcurrentHashMap()

    fun enableVideo(): Int = ok("enableVideo()")

    fun startPreview(): Int = ok("startPreview()")

    fun stopPreview(): Int = ok("stopPreview()")

    fun setDefaultAudioRoutetoSpeakerphone(defaultToSpeaker: Boolean): Int =
        ok("setDefaultAudioRoutetoSpeakerphone($defaultToSpeaker)")

    fun joinChannel(token: String, channelId: String, uid: Int, options: ChannelMediaOptions): Int {
        ok("joinChannel($channelId, $uid)")
        this.channelId = channelId
        this.localUid = uid
        this.options = options
        eventHandler.onJoinChannelSuccess(channelId, uid, 0)
        return 0
    }

    fun setupLocalVideo(local: VideoCanvas): Int {
        localCanvas = local
        return ok("setupLocalVideo(${local.uid})")
    }

    fun setupRemoteVideo(remote: VideoCanvas): Int {
        remoteCanvas = remote
        return ok("setupRemoteVideo(${remote.uid})")
    }

    fun switchCamera(): Int = ok("switchCamera()")

    fun muteRemoteAudioStream(uid: Int, muted: Boolean): Int {
        remoteAudioMuted[uid] = muted
        return ok("muteRemoteAudioStream($uid, $muted)")
    }

    fun leaveChannel(): Int {
        ok("leaveChannel()")
        channelId = null
        localUid = null
        eventHandler.onLeaveChannel(IRtcEngineEventHandler.RtcStats())
        return 0
    }

    /** For tests: a remote user (the other side of the call) joins the channel. */
    fun reportUserJoined(uid: Int, elapsed: Int = 0) {
        eventHandler.onUserJoined(uid, elapsed)
    }

    /** For tests: a remote user leaves or drops. */
    fun reportUserOffline(uid: Int, reason: Int = 0) {
        eventHandler.onUserOffline(uid, reason)
    }

    private fun ok(call: String): Int {
        calls.add(call)
        return 0
    }

    companion object {
        /** The engine made by the last create, until destroy. */
        @Volatile
        @JvmStatic
        var current: RtcEngine? = null
            private set

        @Volatile
        @JvmStatic
        var destroyCount = 0
            private set

        @JvmStatic
        fun create(context: Context, appId: String, handler: IRtcEngineEventHandler): RtcEngine =
            RtcEngine(appId, handler).also { current = it }

        @JvmStatic
        fun destroy() {
            current = null
            destroyCount++
        }
    }
}
