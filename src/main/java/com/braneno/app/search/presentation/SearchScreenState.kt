/*
 * Holds the search screen's state: the current and selected streamers plus joining and searching
 * flags, defaulting to null and false.
 */
package com.braneno.app.search.presentation

import com.braneno.app.search.domain.models.SearchableStreamer

data class SearchScreenState(
    val currentStreamer: SearchableStreamer? = null,
    val selectedStreamer: SearchableStreamer? = null,
    val isJoining: Boolean = false,
    val isSearching: Boolean = false,
)
