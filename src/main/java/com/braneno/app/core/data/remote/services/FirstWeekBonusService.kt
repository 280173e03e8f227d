/*
 * Declares suspend calls for reading bonus lists, collecting bonuses and recording or rejecting
 * bonus ad views, each wrapped in Result. The two list fetches and both collect calls return the
 * same GetFirstWeekBonusListResponse type, so callers can handle their results the same way.
 */
package com.braneno.app.core.data.remote.services

import com.braneno.app.core.data.remote.request.CollectAdFreeBonusRequest
import com.braneno.app.core.data.remote.request.CollectBonusRequest
import com.braneno.app.core.data.remote.request.DeleteBonusAdViewRequest
import com.braneno.app.core.data.remote.request.PostBonusAdViewRequest
import com.braneno.app.core.data.remote.response.DeleteBonusAdViewResponse
import com.braneno.app.core.data.remote.response.GetFirstWeekBonusListResponse
import com.braneno.app.core.data.remote.response.PostBonusAdViewResponse
import com.braneno.app.core.domain.utils.Result

interface FirstWeekBonusService {

    suspend fun getFirstWeekBonusList(): Result<GetFirstWeekBonusListResponse>

    suspend fun getAdFreeBonusList(): Result<GetFirstWeekBonusListResponse>

    /**
     * The request is nullable, so callers may pass null; what gets sent then is left to the
     * implementation.
     */
    suspend fun collectBonus(request: CollectBonusRequest?): Result<GetFirstWeekBonusListResponse>

    suspend fun collectAdFreeBonusList(request: CollectAdFreeBonusRequest?): Result<GetFirstWeekBonusListResponse>

    suspend fun postBonusAdViewRequest(request: PostBonusAdViewRequest?): Result<PostBonusAdViewResponse>

    suspend fun deleteBonusAdViewRequest(request: DeleteBonusAdViewRequest?): Result<DeleteBonusAdViewResponse>

    /**
     * Paths are relative strings; the collect calls have no entry of their own here.
     */
    sealed class Endpoints(val url: String) {
        data object GetFirstWeekBonusList : Endpoints(url = "adBonus")
        data object GetAddFreeBonusList : Endpoints(url = "adFreeBonus")
        data object PostBonusAdView : Endpoints(url = "adBonusView")
        // Rejecting a view uses the reject subpath under the same adBonusView path that posting
        // uses.
        data object DeleteBonusAdView : Endpoints(url = "adBonusView/reject")
    }
}
