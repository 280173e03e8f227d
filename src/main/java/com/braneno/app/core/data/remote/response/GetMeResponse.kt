/*
 * Holds the decoded payload describing the signed-in user and turns it into the domain User model.
 * Decoding fills the nullable fields, with snake_case keys mapped through SerialName, and the user
 * property then checks the required identity fields and fills defaults for the rest.
 */
package com.braneno.app.core.data.remote.response

import com.braneno.app.core.domain.models.User
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so kotlinx.serialization treats each key as optional and a
 * missing key decodes to null rather than failing.
 */
@Serializable
data class GetMeResponse(
    val id: String? = null,
    val email: String? = null,
    val name: String? = null,
    val username: String? = null,
    val about: String? = null,
    @SerialName("date_of_birth")
    val dateOfBirth: Int? = null,
    val gender: String? = null,
    val image: String? = null,
    @SerialName("soft_image")
    val softImage: String? = null,
    val balance: Int? = null,
    @SerialName("created_at")
    val createdAt: Int? = null,
    @SerialName("pending_image")
    val pendingImage: String? = null,
    val type: String? = null,
    val language: String? = null,
    val country: String? = null,
    @SerialName("total_purchase")
    val totalPurchase: Int? = null,
    @SerialName("total_payment")
    val totalPayment: Int? = null,
    @SerialName("follower_count")
    val followerCount: Int? = null,
    @SerialName("following_count")
    val followingCount: Int? = null,
    val photos: List<UserPhoto>? = null
) {
    // Null unless all of id, email, name and username are present
    val user: User?
        get() {
            // These checks smart-cast the four values to non-null String, which the User
            // constructor needs.
            if (id == null || email == null || name == null || username == null) return null
            // Absent counters and balance become 0 and absent photos an empty list, so for example
            // a payload without follower_count yields followerCount 0.
            return User(
                id = id,
                email = email,
                name = name,
                username = username,
                about = about,
                dateOfBirth = dateOfBirth,
                gender = gender,
                image = image,
                softImage = softImage,
                balance = balance ?: 0,
                pendingImage = pendingImage,
                type = type,
                language = language,
                country = country,
                totalPurchase = totalPurchase ?: 0,
                totalPayment = totalPayment ?: 0,
                followerCount = followerCount ?: 0,
                followingCount = followingCount ?: 0,
                photos = photos ?: emptyList()
            )
        }
}
