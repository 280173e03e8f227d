/*
 * Fetches gifts from the service and converts each one into a Gift model.
 */
package com.braneno.app.core.domain.repositories

import com.braneno.app.core.data.remote.services.GiftService
import com.braneno.app.core.domain.models.Gift
import com.braneno.app.core.domain.utils.Result

class GiftRepository(
    private val service: GiftService
) {
    /**
     * A failed call and a null payload both give an empty list.
     */
    suspend fun getGifts() = when (val data = service.getGifts().map { list ->
        list.mapNotNull { Gift(it) }
    }) {
        is Result.Failure -> emptyList()
        is Result.Success -> data.data.orEmpty()
    }
}
