/*
 * Stores the arguments of one profile screen call, including the chat view model and analytics
 * client, so that recomposeStreamerProfileScreen can be called again with a new Composer. Unlike
 * the content recomposer, it holds a single Boolean flag and adds two collaborators ahead of the
 * Int fields.
 */
package com.braneno.app.streamer_profile.presentation

import androidx.compose.runtime.Composer
import com.braneno.app.chat.presentation.view_models.ChatViewModel
import com.braneno.app.core.presentation.FirebaseAnalyticsClient
import com.braneno.app.streamer_profile.presentation.view_models.StreamerProfileViewModel

// Re-runs the captured composable call when its scope is recomposed.
class StreamerProfileScreenRecomposer(
    private val text: String,
    private val secondText: String,
    private val thirdText: String,
    private val onFirstAction: Function0<*>,
    private val onSecondAction: Function0<*>,
    private val onFirstResult: Function1<*, *>,
    private val onSecondResult: Function1<*, *>,
    private val onThirdAction: Function0<*>,
    private val flag: Boolean,
    private val sixArgumentHandler: Function6<*, *, *, *, *, *, *>,
    private val fiveArgumentHandler: Function5<*, *, *, *, *, *>,
    private val viewModel: StreamerProfileViewModel,
    private val chatViewModel: ChatViewModel,
    private val analyticsClient: FirebaseAnalyticsClient,
    private val changed: Int,
    private val changed1: Int,
    private val defaults: Int
) : (Composer, Int) -> Any? {
    override fun invoke(composer: Composer, flags: Int): Any? {
        // Each field is forwarded by position, then the composer and flags received here; the
        // order of the three Int fields is kept only by position, not by type.
        return recomposeStreamerProfileScreen(text, secondText, thirdText, onFirstAction, onSecondAction, onFirstResult, onSecondResult, onThirdAction, flag, sixArgumentHandler, fiveArgumentHandler, viewModel, chatViewModel, analyticsClient, changed, changed1, defaults, composer, flags)
    }
}
