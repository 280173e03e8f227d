/*
 * Serializable data object without properties, so it holds no values to send.
 */
package com.braneno.app.discovery.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data object StreamerBlockRequest
