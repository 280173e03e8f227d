/*
 * Uses Play Core's ReviewManager to fetch review info, and starts the in-app review flow once
 * isShowing is true and that info is available.
 */
package com.braneno.app.core.presentation.components

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.google.android.play.core.review.ReviewManagerFactory
import com.braneno.app.core.presentation.states.rememberReviewTaskState

@Composable
fun ReviewInfoComponent(isShowing: Boolean) {
    val context = LocalContext.current

    // remember keeps a single ReviewManager across recompositions, so the review request is tied
    // to one instance.
    val reviewManager = remember {
        ReviewManagerFactory.create(context)
    }

    val reviewInfo = rememberReviewTaskState(reviewManager)

    /**
     * Launches the review flow once the component is showing
     * and reviewInfo was successfully retrieved.
     */
    LaunchedEffect(isShowing, reviewInfo) {
        // Because the effect is keyed on both values, review info that arrives after isShowing
        // becomes true restarts the effect and still launches the flow.
        if (isShowing) {
            reviewInfo?.let {
                // The cast throws ClassCastException if the composition's context is not an
                // Activity.
                reviewManager.launchReviewFlow(context as Activity, it)
            }
        }
    }

}
