/*
 * Loads the gift list from the repository into a read-only state flow and prefetches each gift's
 * image and gif into Coil's caches. cacheMedias reads the list value at the moment it is called,
 * so it only enqueues media for gifts that an earlier fetchGifts has already stored.
 */
package com.braneno.app.core.presentation.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coil.Coil
import coil.request.ImageRequest
import com.braneno.app.core.domain.models.Gift
import com.braneno.app.core.domain.repositories.GiftRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GiftViewModel(private val giftRepository : GiftRepository) : ViewModel() {

    private val _giftList = MutableStateFlow<List<Gift>>(listOf())
    val giftList = _giftList.asStateFlow()

    /**
     * The whole list is replaced by the repository result inside viewModelScope, so the work is
     * cancelled when the view model is cleared.
     */
    fun fetchGifts() {
        viewModelScope.launch {
            _giftList.update { giftRepository.getGifts() }
        }
    }

    fun cacheMedias(context : Context) {
        // Each gift yields two entries, image and gif, each carrying its own cache key derived from
        // the gift id.
        val medias =  giftList.value.map { listOf((it.id.toString() to it.image), ("${it.id}_gif" to it.gif)) }.flatten()
        // Disk and memory cache keys are set explicitly so that later loads using the same keys
        // hit these entries; for gift id 7 the keys are "7" and "7_gif". allowHardware(false)
        // makes Coil decode to software bitmaps.
        val imageRequest: List<ImageRequest> = medias.map { linkPair ->
            ImageRequest.Builder(context).data(linkPair.second)
                .diskCacheKey(linkPair.first)
                .memoryCacheKey(linkPair.first)
                .allowHardware(false)
                .build()
        }
        // Requests are fire-and-forget and their results are not observed; an empty gift list
        // enqueues nothing.
        imageRequest.forEach { Coil.imageLoader(context).enqueue(it) }
    }
}
