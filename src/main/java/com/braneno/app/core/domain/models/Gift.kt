/*
 * Turns a nullable GetGiftResponse into a Gift, or into null when a required field is missing or
 * the gift is not enabled, so callers can drop unusable entries with mapNotNull or similar
 * filtering.
 */
package com.braneno.app.core.domain.models

import com.braneno.app.core.data.remote.response.GetGiftResponse

data class Gift(
    val id: Int,
    val image: String,
    val gif: String,
    val audioUrl: String?,
    val isEnabled: Boolean,
    val name: String,
    val price: Int,
    val rank: Int,
    val isPromoted: Boolean,
    val duration: Int,
) {
    companion object {
        operator fun invoke(gift: GetGiftResponse): Gift? {
            // Only complete and enabled gifts are mapped
            if (gift.id == null || gift.image == null || gift.gif == null || gift.name == null ||
                gift.price == null || gift.is_enabled != true
            ) {
                return null
            }
            // Optional fields get fallbacks: a missing rank becomes -1, is_promoted becomes false
            // and duration becomes 3000, while audioUrl stays nullable; isEnabled is always true
            // after the check above.
            return Gift(
                id = gift.id!!,
                image = gift.image!!,
                gif = gift.gif!!,
                audioUrl = gift.audio_url,
                isEnabled = gift.is_enabled!!,
                name = gift.name!!,
                price = gift.price!!,
                rank = gift.rank ?: -1,
                isPromoted = gift.is_promoted ?: false,
                duration = gift.duration ?: 3000,
            )
        }
    }
}
