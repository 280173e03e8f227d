/*
 * Serializable Route whose only field is one streamer id string.
 */
package com.braneno.app

import kotlinx.serialization.Serializable

@Serializable
data class StreamerProfileRoute(val streamerId: String) : Route()
