package com.braneno.app.core.data.room.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The cached signed-in user: User's fields but photos, in User's order.
 */
@Entity(tableName = "users")
data class UserEntity(
    @PrimaryKey val id: String,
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
    val followingCount: Int
)
