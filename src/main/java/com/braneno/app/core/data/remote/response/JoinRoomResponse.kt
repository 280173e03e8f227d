/*
 * A fieldless serializable singleton, encoded by kotlinx.serialization as an empty JSON object.
 */
package com.braneno.app.core.data.remote.response

import kotlinx.serialization.Serializable

@Serializable
data object JoinRoomResponse
