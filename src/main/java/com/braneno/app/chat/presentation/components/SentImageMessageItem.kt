/*
 * Declares an outgoing image message composable whose body renders nothing.
 */
package com.braneno.app.chat.presentation.components

import androidx.compose.runtime.Composable

@Composable
fun SentImageMessageItem() {
}
