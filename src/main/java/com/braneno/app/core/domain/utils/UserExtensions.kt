/*
 * Converts between the domain User and the Room UserEntity by passing fields by position, so both
 * constructors must keep this exact field order.
 */
package com.braneno.app.core.domain.utils

import com.braneno.app.core.data.room.entities.UserEntity
import com.braneno.app.core.domain.models.User

fun User.toEntity() = UserEntity(id, email, name, username, about,
    dateOfBirth, gender, image, softImage, balance, pendingImage, type, language, country,
    totalPurchase, totalPayment, followerCount, followingCount)

/**
 * User is given null as its final argument because toEntity stores nothing for it, so a round trip
 * through the entity drops that value.
 */
fun UserEntity.toUser() = User(id, email, name, username, about,
    dateOfBirth, gender, image, softImage, balance, pendingImage, type, language, country,
    totalPurchase, totalPayment, followerCount, followingCount, null)
