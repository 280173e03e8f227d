/*
 * Serializable singleton declaring no properties, so it carries no request values.
 */
package com.braneno.app.discovery.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data object StreamerUnblockRequest
