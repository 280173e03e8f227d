/*
 * Loads and collects first-week bonuses, choosing between two service endpoints depending on
 * whether the ad manager reports an ad bonus for the country. Results are mapped into Bonus
 * models. Ad-view history entries are created and then deleted by the id the server returns.
 * Collecting turns server error codes into CollectBonusState values.
 */
package com.braneno.app.core.domain.repositories

import com.braneno.app.core.data.remote.dto.AdRewardDto
import com.braneno.app.core.data.remote.request.CollectAdFreeBonusRequest
import com.braneno.app.core.data.remote.request.DeleteBonusAdViewRequest
import com.braneno.app.core.data.remote.request.PostBonusAdViewRequest
import com.braneno.app.core.data.remote.services.FirstWeekBonusService
import com.braneno.app.core.domain.models.Bonus
import com.braneno.app.core.domain.models.enums.CollectBonusState
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.core.presentation.AdManager

class FirstWeekBonusRepository(
    private val service: FirstWeekBonusService,
    private val adManager: AdManager
) {
    suspend fun getFirstWeekBonusList(countryCode: String?): Result<Bonus> {
        val hasAd = adManager.isAdAvailable(AdRewardDto.BonusType.AdBonus, countryCode)
        println("AdConfig: $hasAd, $countryCode")
        // When no ad is available the ad-free list is fetched, otherwise the regular first-week
        // list.
        return when (hasAd) {
            false -> service.getAdFreeBonusList()
            else -> service.getFirstWeekBonusList()
        }
            .map {
                Bonus(it)
            }
    }

    suspend fun postBonusAdViewRequest(bonusId: Int): Result<String> {
        // Only the history id is kept from the response, and deleteBonusAdViewRequest takes that
        // same id back.
        return service.postBonusAdViewRequest(PostBonusAdViewRequest(bonusId))
            .map { it.bonusViewHistoryId }
    }

    suspend fun deleteBonusAdViewRequest(bonusViewHistoryId: String): Boolean {
        // Any Failure, whatever its error, comes back as false.
        return service.deleteBonusAdViewRequest(
            DeleteBonusAdViewRequest(
                bonusViewHistoryId
            )
        ) is Result.Success
    }

    suspend fun collectBonus(bonusId: Int): CollectBonusState {
        return when (val result =
            service.collectAdFreeBonusList(CollectAdFreeBonusRequest(bonusId, "ad_free_bonus"))) {
            is Result.Failure -> when (result.error?.errorCode) {
                105 -> CollectBonusState.BalanceThresholdExceeded
                104 -> CollectBonusState.AlreadyCollected
                106 -> CollectBonusState.NotReady
                else -> CollectBonusState.Failure
            }

            is Result.Success -> CollectBonusState.Success(Bonus(result.data))
        }
    }

}
