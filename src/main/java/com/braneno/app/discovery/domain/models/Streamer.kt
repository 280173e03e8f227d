/*
 * Holds a streamer's profile and builds one from a highlights response. The companion's invoke
 * either returns null or a Streamer whose five identity fields are non-null, and copies the
 * optional fields across as they are. profilePhoto is then read from the built object.
 */
package com.braneno.app.discovery.domain.models

import com.braneno.app.core.data.remote.response.GetStreamerHighlightsResponse

data class Streamer(
    val id: String,
    val email: String,
    val username: String,
    val name: String,
    val image: String,
    val coverImage: String?,
    val softImage: String?,
    val balance: Int?,
    val about: String?,
    val dateOfBirth: Int?,
    val gender: String?,
    val createdAt: String?,
    val isPurchaser: Boolean?,
    val isVip: Boolean?,
    val type: String?,
    val language: String?,
    val countryCode: String?,
    val totalPurchase: Int?,
    val totalPayment: Int?,
    val totalEarning: Int?,
    val pricePerMinute: Int?,
    val isAdmin: Boolean?,
    val followerCount: Int?,
    val followingCount: Int?
){
   /**
    * softImage is used when present and image otherwise; since image is non-null, the result is
    * never null.
    */
   val profilePhoto: String
      get() = softImage ?: image

   companion object {
        /**
         * As an operator invoke, this is called like a constructor, Streamer(dto), but it returns
         * null instead of throwing when the response is incomplete.
         */
        operator fun invoke(dto: GetStreamerHighlightsResponse): Streamer? {
            // Check required fields first
            val id = dto.id ?: return null
            // Each required field short-circuits, so the first null among id, email, username,
            // name or image returns null for the whole result.
            val email = dto.email ?: return null
            val username = dto.username ?: return null
            val name = dto.name ?: return null
            val image = dto.image ?: return null

            // isPurchaser, isVip and isAdmin are always set to false here, whatever the response
            // contains.
            return Streamer(
                id = id,
                email = email,
                username = username,
                name = name,
                image = image,
                coverImage = dto.coverImage,
                softImage = dto.softImage,
                balance = dto.balance,
                about = dto.about,
                dateOfBirth = dto.dateOfBirth,
                gender = dto.gender,
                createdAt = dto.createdAt,
                isPurchaser = false,
                isVip = false,
                type = dto.type,
                language = dto.language,
                countryCode = dto.countryCode,
                totalPurchase = dto.totalPurchase,
                totalPayment = dto.totalPayment,
                totalEarning = dto.totalEarning,
                pricePerMinute = dto.pricePerMinute,
                isAdmin = false,
                followerCount = dto.followerCount,
                followingCount = dto.followingCount
            )
        }
    }
}
