/*
 * Declares the suspend call that fetches gifts from the gifts endpoint as a list inside Result.
 */
package com.braneno.app.core.data.remote.services

import com.braneno.app.core.data.remote.response.GetGiftResponse
import com.braneno.app.core.domain.utils.Result

interface GiftService {
    suspend fun getGifts(): Result<List<GetGiftResponse>>
    sealed class Endpoints(val url: String) {
        data object Get : Endpoints(url = "gifts")
    }
}
