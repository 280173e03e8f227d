/*
 * Requests in-app review info from a Play ReviewManager and returns it, staying null until the
 * request succeeds and the state update triggers recomposition.
 */
package com.braneno.app.core.presentation.states

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

@Composable
fun rememberReviewTaskState(reviewManager: ReviewManager): ReviewInfo? {
    var reviewInfo by remember {
        mutableStateOf<ReviewInfo?>(null)
    }

    // Keyed on reviewManager so a new manager starts a fresh request, while recompositions reuse
    // the same task.
    val task = remember(reviewManager) { reviewManager.requestReviewFlow() }

    val listener = remember {
        OnCompleteListener<ReviewInfo> { task ->
            if (task.isSuccessful) {
                // We can get the ReviewInfo object to start the review flow
                reviewInfo = task.result
            }
        }
    }

    // If the task fails, the result stays null and no new request is made for this manager.
    LaunchedEffect(task) {
        task.addOnCompleteListener(listener)
    }
    return reviewInfo
}
