/*
 * Call news entry for a chat message, holding its text, a map of translated texts, an optional
 * sender image and an isAutoMessage flag that defaults to false.
 */
package com.braneno.app.call.domain.models

import java.time.Instant

data class CallMessageNews(
    val content: String,
    val translatedContent: Map<String, String>,
    val createdAt: Instant,
    val userId: String,
    val userImage: String?,
    val username: String,
    val isAutoMessage: Boolean = false,
    val isMine: Boolean
) : CallNews(
    createdAt = createdAt,
    userId = userId,
    username = username,
    isMine = isMine
)
