/*
 * Holds the arguments of one media view call so that the same call can be replayed through
 * recomposeMediaView with a new Composer.
 */
package com.braneno.app.streamer_profile.presentation

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.braneno.app.core.domain.utils.MediaType
import com.braneno.app.streamer_profile.presentation.view_models.StreamerProfileViewModel

// Re-runs the captured composable call when its scope is recomposed.
class MediaViewRecomposer(
    private val type: MediaType,
    private val text: String,
    private val modifier: Modifier,
    private val number: Int,
    private val secondText: String,
    private val thirdText: String,
    private val viewModel: StreamerProfileViewModel,
    private val changed: Int,
    private val defaults: Int
) : (Composer, Int) -> Any? {
    override fun invoke(composer: Composer, flags: Int): Any? {
        // Arguments go in constructor-field order, followed by the composer and the incoming
        // flags.
        return recomposeMediaView(type, text, modifier, number, secondText, thirdText, viewModel, changed, defaults, composer, flags)
    }
}
