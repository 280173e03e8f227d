/*
 * Describes an ad reward that is sent as JSON, with snake_case keys mapped to fields and each
 * bonus type serialized as a fixed string. Each bonus type also picks the ad unit ID to load,
 * based on the app source of the current build.
 */
package com.braneno.app.core.data.remote.dto

import com.braneno.app.core.domain.models.enums.AppSource
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * bonusViewId may be null in the JSON, but bonusId, bonusType and appSource have no defaults, so
 * decoding fails if they are missing.
 */
@Serializable
data class AdRewardDto(
    @SerialName("bonus_id")
    val bonusId: Int,
    @SerialName("bonus_type")
    val bonusType: BonusType,
    @SerialName("bonus_view_id")
    val bonusViewId: String?,
    @SerialName("app_source")
    val appSource: AppSource
) {
    /**
     * Renaming a constant leaves the JSON unchanged, but editing a serial name changes which value
     * is sent and accepted.
     */
    @Serializable
    enum class BonusType {
        @SerialName("ad_bonus")
        AdBonus,

        @SerialName("free_call_ad_bonus")
        FreeCallAdBonus,

        @SerialName("chat_ad_bonus")
        ChatAdBonus,

        @SerialName("paid_photo_bonus")
        PaidPhotoAdBonus,

        @SerialName("paid_video_bonus")
        PaidVideoAdBonus,

        @SerialName("paid_media_download")
        PaidMediaDownloadBonus;


        /**
         * The source comes from AppSource.fromFlavor at call time, not from a DTO's appSource
         * field. Neither when has an else branch, so adding a source or bonus type will not
         * compile until every block maps it.
         */
        fun getAdUnitId(): String {
            val appSource = AppSource.fromFlavor()

            return when (appSource) {
                AppSource.Chatmatch -> when (this) {
                    AdBonus -> "ca-app-pub-0000000000000000/0000000001"
                    FreeCallAdBonus -> "ca-app-pub-0000000000000000/0000000002"
                    ChatAdBonus -> "ca-app-pub-0000000000000000/0000000003"
                    PaidPhotoAdBonus -> "ca-app-pub-0000000000000000/0000000004"
                    PaidVideoAdBonus -> "ca-app-pub-0000000000000000/0000000005"
                    PaidMediaDownloadBonus -> "ca-app-pub-0000000000000000/0000000006"
                }
                AppSource.FunLive -> when (this) {
                    AdBonus -> "ca-app-pub-0000000000000000/0000000007"
                    FreeCallAdBonus -> "ca-app-pub-0000000000000000/0000000008"
                    ChatAdBonus -> "ca-app-pub-0000000000000000/0000000009"
                    PaidPhotoAdBonus -> "ca-app-pub-0000000000000000/0000000010"
                    PaidVideoAdBonus -> "ca-app-pub-0000000000000000/0000000011"
                    PaidMediaDownloadBonus -> "ca-app-pub-0000000000000000/0000000012"
                }
            }
        }
    }
}
