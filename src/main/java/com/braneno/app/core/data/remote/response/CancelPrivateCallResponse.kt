/*
 * Serializable singleton with no fields; as a data object, every decoded value is this same
 * instance.
 */
package com.braneno.app.core.data.remote.response

import kotlinx.serialization.Serializable

@Serializable
data object CancelPrivateCallResponse
