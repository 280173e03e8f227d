/*
 * Field-less serializable singleton; every use shares this one instance and carries nothing.
 */
package com.braneno.app.discovery.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data object GetBlockedUsersRequest
