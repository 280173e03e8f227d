/*
 * Decodes a registration reply with kotlinx.serialization and turns it into the domain User.
 * Decoding fills the nullable properties, then getUser checks the required ones and builds the
 * User.
 */
package com.braneno.app.auth.data.remote.response

import com.braneno.app.core.data.remote.response.UserPhoto
import com.braneno.app.core.domain.models.User
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake_case JSON keys map to properties through SerialName, and every property defaults to null,
 * so a body that lacks any key still decodes.
 */
@Serializable
data class RegisterResponse(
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
    /**
     * Returns null as soon as id, email, name or username is null, because each elvis return
     * leaves the function before User is built; a body with id and email but no name gives null.
     * Balance and the counters become 0, photos an empty list, and the other texts stay nullable.
     */
    fun getUser(): User? {
        return User(
            id = id ?: return null,
            email = email ?: return null,
            name = name ?: return null,
            username = username ?: return null,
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
