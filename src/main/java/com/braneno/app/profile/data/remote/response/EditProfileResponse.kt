/*
 * Decodes the JSON body of a profile edit into a nullable-field data class, mapping snake_case
 * keys through SerialName, and converts it to the domain User through the user getter. Callers
 * read user after decoding and must handle null when identity fields are absent.
 */
package com.braneno.app.profile.data.remote.response

import com.braneno.app.core.data.remote.response.UserPhoto
import com.braneno.app.core.domain.models.User
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a body that omits any key still decodes instead of failing
 * on a missing field.
 */
@Serializable
data class EditProfileResponse(
    val id: String? = null,
    val email: String? = null,
    val name: String? = null,
    val username: String? = null,
    val about: String? = null,
    @SerialName("date_of_birth") val dateOfBirth: Int? = null,
    val gender: String? = null,
    val image: String? = null,
    @SerialName("soft_image") val softImage: String? = null,
    val balance: Int? = null,
    @SerialName("created_at") val createdAt: Int? = null,
    @SerialName("pending_image") val pendingImage: String? = null,
    val type: String? = null,
    val language: String? = null,
    val country: String? = null,
    @SerialName("total_purchase") val totalPurchase: Int? = null,
    @SerialName("total_payment") val totalPayment: Int? = null,
    @SerialName("follower_count") val followerCount: Int? = null,
    @SerialName("following_count") val followingCount: Int? = null,
    val photos: List<UserPhoto>? = null,
) {
    // Null unless id, email, name and username are all present; missing counters default to 0.
    val user: User?
        get() {
            // Each access builds a new User. The elvis returns stop at the first missing field,
            // checked in the order id, email, name, username.
            val id = this.id ?: return null
            val email = this.email ?: return null
            val name = this.name ?: return null
            val username = this.username ?: return null
            // Example: a body with only id, email, name and username gives a User with balance 0,
            // photos empty and the optional text fields null.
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
                photos = photos ?: emptyList(),
            )
        }
}
