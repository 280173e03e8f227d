/*
 * Serializable singleton with no fields, for a read-all reply carrying no data.
 */
package com.braneno.app.chat.data.remote.response

import kotlinx.serialization.Serializable

@Serializable
data object ReadAllMessagesResponse
