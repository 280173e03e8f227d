/*
 * Fieldless serializable singleton, so decoding yields this one instance and keeps no reply
 * content.
 */
package com.braneno.app.core.data.remote.response

import kotlinx.serialization.Serializable

@Serializable
data object SendGiftToRoomResponse
