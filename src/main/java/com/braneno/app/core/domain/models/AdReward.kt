/*
 * Holds an ad reward and builds its AdRewardDto, keeping bonus id and source private so they leave
 * only through getDto.
 */
package com.braneno.app.core.domain.models

import com.braneno.app.core.data.remote.dto.AdRewardDto
import com.braneno.app.core.domain.models.enums.AppSource

class AdReward(
    private val bonusId: Int,
    val bonusType: AdRewardDto.BonusType,
    private val appSource: AppSource,
    val bonusViewId: String? = null
) {
    fun getDto(): AdRewardDto = AdRewardDto(bonusId, bonusType, bonusViewId, appSource)
}
