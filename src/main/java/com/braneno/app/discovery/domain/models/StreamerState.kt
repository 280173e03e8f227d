/*
 * Holds discovered streamers; a null or empty list counts as loading.
 */
package com.braneno.app.discovery.domain.models

data class StreamerState(
    val streamers: List<DiscoveryStreamer>? = null
){
    val isLoading: Boolean = streamers.isNullOrEmpty()
}
