/*
 * Shows call chat news in a list at most 240 dp tall, with optional content placed above it, and
 * keeps the newest item in view. A single LazyListState is shared by the list and the scroll
 * effect.
 */
package com.braneno.app.call.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.braneno.app.call.domain.models.CallNews
import kotlin.ranges.coerceAtLeast

@Composable
fun CallChatList(
    modifier: Modifier = Modifier,
    newsList: List<CallNews>,
    content: @Composable () -> Unit = { }
) {
    // The list starts at the last index, so the newest entry shows on first composition;
    // coerceAtLeast keeps an empty list at index 0 instead of -1.
    val state = rememberLazyListState(
        initialFirstVisibleItemIndex = (newsList.size - 1).coerceAtLeast(0)
    )

    // Keyed on size, so this runs again only when entries are added or removed, not when one
    // changes in place; with 5 entries it scrolls to index 4.
    LaunchedEffect(newsList.size) {
        if (newsList.isNotEmpty()) {
            state.scrollToItem((newsList.size - 1).coerceAtLeast(0))
        }
    }

    Column(
        modifier = modifier
            .heightIn(max = 240.dp),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start
    ) {
        content()
        LazyColumn(state = state) {
            items(newsList.size) { i ->
                CallChatItem(newsList[i])
            }
        }
    }
}
