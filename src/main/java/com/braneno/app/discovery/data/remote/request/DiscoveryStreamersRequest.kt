/*
 * Serializable singleton with no properties, so it carries no per-request data.
 */
package com.braneno.app.discovery.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data object DiscoveryStreamersRequest
