/*
 * Serializable class with no fields; unlike the data objects here, each decode builds a new
 * instance, compared by identity.
 */
package com.braneno.app.core.data.remote.response

import kotlinx.serialization.Serializable

@Serializable
class CollectBonusResponse
