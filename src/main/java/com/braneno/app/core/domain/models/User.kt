/*
 * Holds a user's profile, counters and balance, plus a mutable flag marking a purchase made during
 * the current session.
 */
package com.braneno.app.core.domain.models

import com.braneno.app.core.data.remote.response.UserPhoto

data class User(
    val id: String,
    val email: String,
    val name: String,
    val username: String,
    val about: String?,
    val dateOfBirth: Int?,
    val gender: String?,
    val image: String?,
    val softImage: String?,
    val balance: Int,
    val pendingImage: String?,
    val type: String?,
    val language: String?,
    val country: String?,
    val totalPurchase: Int,
    val totalPayment: Int,
    val followerCount: Int,
    val followingCount: Int,
    val photos: List<UserPhoto>?,
    var userIsPurchasedInSession: Boolean = false,
) {
    /**
     * Prefers softImage and falls back to image; null only when both are null.
     */
    val profilePhoto get() = softImage ?: image
}

/**
 * A null user counts as a non-purchaser; with totalPurchase 0 and the session flag true, the
 * result is true.
 */
fun User?.isPurchaser() = ((this?.totalPurchase ?: 0) > 0)
        || this?.userIsPurchasedInSession ?: false
