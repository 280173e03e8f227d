/*
 * Serializable singleton with no properties, so only its type carries meaning.
 */
package com.braneno.app.core.data.remote.response

import kotlinx.serialization.Serializable

@Serializable
data object ParticipateRoomResponse
