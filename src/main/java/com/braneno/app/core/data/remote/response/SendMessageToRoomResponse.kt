/*
 * Fieldless serializable singleton, so every successful decode returns the same shared instance.
 */
package com.braneno.app.core.data.remote.response

import kotlinx.serialization.Serializable

@Serializable
data object SendMessageToRoomResponse
