/*
 * Serializable singleton request with no fields, so it encodes as an empty JSON object.
 */
package com.braneno.app.recent_calls.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data object GetRecentCallsRequest
