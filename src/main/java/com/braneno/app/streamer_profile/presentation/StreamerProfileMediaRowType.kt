/*
 * Maps a lazy-list index to the content type of the media chunk at that index, using the given
 * lambda.
 */
package com.braneno.app.streamer_profile.presentation

import com.braneno.app.streamer_profile.data.remote.response.StreamerPhoto

class StreamerProfileMediaRowType(
    private val contentType: (List<StreamerPhoto>) -> Any?,
    private val items: List<List<StreamerPhoto>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
