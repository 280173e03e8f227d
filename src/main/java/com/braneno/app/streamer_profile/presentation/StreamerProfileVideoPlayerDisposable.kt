/*
 * Releases the given ExoPlayer when its Compose DisposableEffect leaves composition or restarts,
 * freeing the player.
 */
package com.braneno.app.streamer_profile.presentation

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class StreamerProfileVideoPlayerDisposable(
    private val exoPlayer: ExoPlayer
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.release()
    }
}
