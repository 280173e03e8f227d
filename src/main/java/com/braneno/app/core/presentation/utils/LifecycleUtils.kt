package com.braneno.app.core.presentation.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Runs onEvent each time this owner's lifecycle reaches the given event, for as long as the caller
 * stays in composition.
 */
@Composable
fun LifecycleOwner.AddLifecycleEvent(event: Lifecycle.Event, onEvent: () -> Unit) {
    val currentOnEvent = rememberUpdatedState(onEvent)
    DisposableEffect(this, event) {
        val observer = LifecycleEventObserver { _, e ->
            if (e == event) currentOnEvent.value()
        }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
}
