/*
 * Call news entry for a gift: it adds the gift id and an optional sender image to the shared
 * CallNews fields.
 */
package com.braneno.app.call.domain.models

import java.time.Instant

data class CallGiftNews (
    val createdAt: Instant,
    val giftId: Int,
    val userId: String,
    val userImage: String?,
    val username: String,
    val isMine: Boolean
) : CallNews(
    createdAt = createdAt,
    userId = userId,
    username = username,
    isMine = isMine
)
