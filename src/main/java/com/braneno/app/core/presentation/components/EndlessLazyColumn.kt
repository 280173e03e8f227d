package com.braneno.app.core.presentation.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.braneno.app.core.domain.utils.reachedBottom

/**
 * A lazy list that asks for more rows when it is scrolled to its last row. The header is always the
 * first row; empty shows in place of the rows when data is empty and nothing is loading, and
 * loadingBox is the last row while isLoading is true. interactive gives each row's stable key.
 */
@Composable
fun <T> EndlessLazyColumn(
    modifier: Modifier = Modifier,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    isLoading: Boolean,
    data: List<T>,
    interactive: (T) -> Any,
    render: @Composable (T) -> Unit,
    header: @Composable ColumnScope.() -> Unit = {},
    empty: @Composable () -> Unit = {},
    loadingBox: @Composable () -> Unit = {},
    onLoadingMore: () -> Unit,
) {
    val listState = rememberLazyListState()
    val reachedBottom by remember { derivedStateOf { listState.reachedBottom() } }

    // Asks again once a load has finished while the list still shows its last row.
    LaunchedEffect(reachedBottom, isLoading) {
        if (reachedBottom && !isLoading) onLoadingMore()
    }

    LazyColumn(
        modifier = modifier,
        state = listState,
        horizontalAlignment = horizontalAlignment
    ) {
        item {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = horizontalAlignment,
                content = header
            )
        }
        if (data.isEmpty() && !isLoading) {
            item { empty() }
        }
        items(items = data, key = interactive) { render(it) }
        if (isLoading) {
            item { loadingBox() }
        }
    }
}
