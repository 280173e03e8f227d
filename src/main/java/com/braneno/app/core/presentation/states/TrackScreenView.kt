/*
 * Reports one screen visit: enter when composed, exit with elapsed milliseconds when removed.
 */
package com.braneno.app.core.presentation.states

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import java.time.Instant

@Composable
fun TrackScreenView(
    name: String,
    onScreenEnter: (screenName: String, params: Map<String, String>) -> Unit,
    onScreenExit:  (screenName: String, duration: Long, params: Map<String, String>) -> Unit,
    extras: Map<String, String> = emptyMap()
) {
    // Keyed on Unit, so later changes to name, extras or callbacks are not seen; exit uses the
    // values captured at entry.
    DisposableEffect(Unit) {
        val start = Instant.now().toEpochMilli()
        onScreenEnter(name, extras)
        onDispose {
            val end = Instant.now().toEpochMilli()
            val duration = end - start
            onScreenExit(name, duration, extras)
        }
    }
}
