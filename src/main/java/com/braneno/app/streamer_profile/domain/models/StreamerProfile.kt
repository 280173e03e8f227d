/*
 * Holds a streamer's profile as nullable fields that all default to null, and derives display
 * values from them: which photo to show, plus photo and video lists with flagged items removed.
 */
package com.braneno.app.streamer_profile.domain.models

import com.braneno.app.streamer_profile.data.remote.response.StreamerPhoto

data class StreamerProfile(
    val id: String? = null,
    val name: String? = null,
    val image: String? = null,
    val softImage: String? = null,
    val about: String? = null,
    val totalEarning: Int? = null,
    val isBlocked: Boolean? = null,
    val isFollowing: Boolean? = null,
    val roomId: String? = null,
    val followerCount: Int? = null,
    val followingCount: Int? = null,
    val type: String? = null,
    val pricePerMinute: Int? = null,
    val activeRoom: Map<String, String?>? = null,

    val photos: List<StreamerPhoto>? = null,
    val videos: List<StreamerPhoto>? = null
) {
    /**
     * Uses softImage whenever it is non-null, otherwise image; the result is null only if both are
     * null.
     */
    val profilePhoto: String?
        get() = if (softImage != null) softImage else image

    // Only media not explicitly flagged as unsafe
    val photoList: List<StreamerPhoto>
        get() = photos?.filter { it.isSafe ?: true } ?: emptyList()

    /**
     * Follows the same rule as photoList: null videos yields an empty list, never null.
     */
    val videoList: List<StreamerPhoto>
        get() = videos?.filter {
            it.isSafe ?: true
        } ?: emptyList()
}
