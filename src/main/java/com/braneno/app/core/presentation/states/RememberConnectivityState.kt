/*
 * Exposes connectivity as Compose state, seeded by a one-off online check and then updated from a
 * connectivity flow.
 */
package com.braneno.app.core.presentation.states

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.LocalContext
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.domain.utils.observeConnectivityAsFlow

@Composable
fun rememberIsConnected(): State<Boolean> {
    val context = LocalContext.current
    // Collection stops when this leaves composition.
    return produceState(initialValue = context.isOnline()) {
        context.observeConnectivityAsFlow().collect { value = it }
    }
}
