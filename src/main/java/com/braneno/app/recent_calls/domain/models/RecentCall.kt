/*
 * Domain model of one recent call; every field is nullable with a null default, so partial data
 * still builds.
 */
package com.braneno.app.recent_calls.domain.models

data class RecentCall(
    val id: String? = null,
    val name: String? = null,
    val username: String? = null,
    val image: String? = null,
    val streamerId: String? = null,
    val createdAt: String? = null,
    val duration: Int? = null,
    val type: String? = null
)
