/*
 * Wraps a single Agora RTC engine for one video call: it creates the engine, joins a channel and
 * then lets the UI attach local and remote video views, switch camera, mute remote users and
 * leave. startVideoChat must run first, because every other method is a silent no-op while the
 * engine is null. The same stored engine serves all later calls, and a second startVideoChat
 * replaces it.
 */
package com.braneno.app.core.presentation

import android.content.Context
import android.view.View

import com.braneno.app.R

import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.video.VideoCanvas

import kotlin.random.Random

class UserAgoraManager {
    private var engine: RtcEngine? = null

    fun startVideoChat(
        context: Context,
        roomId: String,
        roomToken: String,
        eventHandler: IRtcEngineEventHandler,
        isPrivate: Boolean = false,
    ): Int? {
        // A failed create is swallowed and turns into a null engine, so the method then returns
        // null instead of throwing.
        engine = try {
            val engine = RtcEngine.create(
                context,
                context.getString(R.string.agora_app_id),
                eventHandler,
            )
            engine
        } catch (ignored: Exception) {
            null
        }
        // The result is joinChannel's return code, or null when there is no engine.
        return engine?.run {
            enableVideo()
            startPreview()
            setDefaultAudioRoutetoSpeakerphone(true)

            // The uid is random, so repeated joins are not tied to a stable identity.
            val uid = Random.nextInt()
            val channelMediaOptions = ChannelMediaOptions()

            // For a video call scenario, set the channel profile as BROADCASTING.
            var clientRole = Constants.CLIENT_ROLE_BROADCASTER
            // Public rooms join as audience and private ones as broadcaster; together with the
            // publish flags, only private calls send camera and microphone.
            if (!isPrivate) clientRole = Constants.CLIENT_ROLE_AUDIENCE
            channelMediaOptions.clientRoleType = clientRole
            channelMediaOptions.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING
            channelMediaOptions.autoSubscribeVideo = true
            channelMediaOptions.autoSubscribeAudio = true
            channelMediaOptions.publishCameraTrack = isPrivate
            channelMediaOptions.publishMicrophoneTrack = isPrivate

            // Join the channel with a random uid.
            joinChannel(roomToken, roomId, uid, channelMediaOptions)
        }
    }

    /**
     * HIDDEN render mode fills the view and crops any overflow, so the aspect ratio is kept.
     */
    fun setupLocalVideo(renderView: View, agoraId: Int) {
        engine?.apply {
            setupLocalVideo(
                VideoCanvas(
                    renderView,
                    VideoCanvas.RENDER_MODE_HIDDEN,
                    agoraId,
                ),
            )
        }
    }

    fun setupRemoteVideo(renderView: View, agoraId: Int) {
        engine?.apply {
            setupRemoteVideo(
                VideoCanvas(
                    renderView,
                    VideoCanvas.RENDER_MODE_HIDDEN,
                    agoraId,
                ),
            )
        }
    }

    fun switchCamera() {
        engine?.apply {
            switchCamera()
        }
    }

    fun muteRemote(agoraId: Int, isMuted: Boolean) {
        engine?.apply {
            muteRemoteAudioStream(agoraId, isMuted)
        }
    }

    /**
     * Stops the local preview before leaving; returns leaveChannel's code, or null when no engine
     * exists.
     */
    fun leaveChannel(): Int? = engine?.apply {
        stopPreview()
    }?.leaveChannel()
}
