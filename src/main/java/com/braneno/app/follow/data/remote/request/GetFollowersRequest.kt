/*
 * Fieldless serializable singleton; its JSON form is always an empty object.
 */
package com.braneno.app.follow.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data object GetFollowersRequest
