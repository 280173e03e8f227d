/*
 * Chat route arguments as a serializable data class extending Route.
 */
package com.braneno.app

import kotlinx.serialization.Serializable

/**
 * Only streamerId and pricePerMinute must be present; every other field accepts null.
 */
@Serializable
data class MessagesChatScreenRoute(
    val chatId: String?,
    val senderName: String?,
    val streamerId: String,
    val streamerProfileImage: String?,
    val isCustomerSupport: Boolean?,
    val pricePerMinute: Int,
) : Route()
