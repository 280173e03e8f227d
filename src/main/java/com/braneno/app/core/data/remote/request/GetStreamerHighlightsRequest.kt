/*
 * Serializable request with no fields, so the object carries no data.
 */
package com.braneno.app.core.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data object GetStreamerHighlightsRequest {
}
