/*
 * Wraps the given content in a Box padded by the on-screen keyboard (IME) insets, so the content
 * is pushed clear of the keyboard while it is open.
 */
package com.braneno.app.core.presentation.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.imePadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun KeyboardAwareBox(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    Box(
        modifier = modifier
            .imePadding()
    ) {
        content()
    }
}
