/*
 * Describes the JSON body of a user profile record, with identity, images, account totals, pricing
 * and follower counts, decoded through kotlinx.serialization.
 */
package com.braneno.app.core.data.remote.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetStreamerHighlightsResponse(
    val id: String? = null,
    val email: String? = null,
    val username: String? = null,
    val name: String? = null,
    val image: String? = null,
    @SerialName("cover_image") val coverImage: String? = null,
    @SerialName("soft_image") val softImage: String? = null,
    val balance: Int? = null,
    val about: String? = null,
    @SerialName("date_of_birth") val dateOfBirth: Int? = null,
    val gender: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    val type: String? = null,
    val language: String? = null,
    @SerialName("country_code") val countryCode: String? = null,
    @SerialName("total_purchase") val totalPurchase: Int? = null,
    @SerialName("total_payment") val totalPayment: Int? = null,
    @SerialName("total_earning") val totalEarning: Int? = null,
    @SerialName("price_per_minute") val pricePerMinute: Int? = null,
    @SerialName("follower_count") val followerCount: Int? = null,
    @SerialName("following_count") val followingCount: Int? = null
)
