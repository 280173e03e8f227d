/*
 * A stateless serializable object; decoding yields the same single instance.
 */
package com.braneno.app.core.data.remote.response

import kotlinx.serialization.Serializable

@Serializable
data object PingPrivateCallResponse
