/*
 * Call news entry for a user joining; it holds only the four fields CallNews takes.
 */
package com.braneno.app.call.domain.models

import java.time.Instant

data class CallJoinNews(
    val createdAt: Instant,
    val userId: String,
    val username: String,
    val isMine: Boolean,
) : CallNews(
    createdAt = createdAt,
    userId = userId,
    username = username,
    isMine = isMine
)
