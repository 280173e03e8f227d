/*
 * Captures every argument of one profile content call so that recomposeStreamerProfileContent can
 * be invoked again with a fresh Composer. The callbacks are typed with star projections, so only
 * their arity is fixed here, and the view model and both Boolean flags are kept unchanged.
 */
package com.braneno.app.streamer_profile.presentation

import androidx.compose.runtime.Composer
import com.braneno.app.streamer_profile.presentation.view_models.StreamerProfileViewModel

// Re-runs the captured composable call when its scope is recomposed.
class StreamerProfileContentRecomposer(
    private val text: String,
    private val secondText: String,
    private val thirdText: String,
    private val firstFlag: Boolean,
    private val onFirstAction: Function0<*>,
    private val onSecondAction: Function0<*>,
    private val onFirstResult: Function1<*, *>,
    private val onSecondResult: Function1<*, *>,
    private val onThirdAction: Function0<*>,
    private val secondFlag: Boolean,
    private val sixArgumentHandler: Function6<*, *, *, *, *, *, *>,
    private val fiveArgumentHandler: Function5<*, *, *, *, *, *>,
    private val viewModel: StreamerProfileViewModel,
    private val changed: Int,
    private val changed1: Int,
    private val defaults: Int
) : (Composer, Int) -> Any? {
    override fun invoke(composer: Composer, flags: Int): Any? {
        // changed, changed1 and defaults are passed by position; because all three are Int,
        // swapping them would still compile.
        return recomposeStreamerProfileContent(text, secondText, thirdText, firstFlag, onFirstAction, onSecondAction, onFirstResult, onSecondResult, onThirdAction, secondFlag, sixArgumentHandler, fiveArgumentHandler, viewModel, changed, changed1, defaults, composer, flags)
    }
}
