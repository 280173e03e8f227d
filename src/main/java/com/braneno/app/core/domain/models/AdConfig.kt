/*
 * Models remote ad settings for three placements, each gated by an on/off flag and a list of
 * blocked countries.
 */
package com.braneno.app.core.domain.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AdConfig(
    val bonus: Config,
    @SerialName("free_call") val freeCall: Config,
    val chat: Config
) {
    @Serializable
    data class Config(
        @SerialName("is_available") val isAvailable: Boolean,
        @SerialName("restricted_countries") val restrictedCountries: List<String>
    ) {
        fun isAvailable(countryCode: String?): Boolean {
            // Off when the flag is false or the lowercased code is listed, so "DE" matches entry
            // "de"; a null code skips the list.
            return !(!isAvailable || (countryCode != null && restrictedCountries.contains(countryCode.lowercase())))
        }
    }

    /**
     * True if any one placement is available.
     */
    fun isAvailable(countryCode: String?): Boolean {
        return bonus.isAvailable(countryCode) || freeCall.isAvailable(countryCode) || chat.isAvailable(countryCode)
    }
}
