/*
 * Decodes a streamer's profile from JSON with kotlinx.serialization, where @SerialName maps
 * snake_case keys such as "price_per_minute" onto camelCase properties. getProfileStreamer then
 * turns the decoded response into the domain StreamerProfile.
 */
package com.braneno.app.streamer_profile.data.remote.response

import com.braneno.app.streamer_profile.domain.models.StreamerProfile
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable with a null default, so a key that is absent or explicitly null
 * decodes to null instead of failing. Photos and videos both decode as StreamerPhoto lists.
 */
@Serializable
data class StreamerProfileResponse(
    val id: String? = null,
    val name: String? = null,
    val image: String? = null,
    @SerialName("soft_image") val softImage: String? = null,
    val about: String? = null,
    @SerialName("total_earning") val totalEarning: Int? = null,
    @SerialName("is_blocked") val isBlocked: Boolean? = null,
    @SerialName("is_following") val isFollowing: Boolean? = null,
    @SerialName("room_id") val roomId: String? = null,
    @SerialName("follower_count") val followerCount: Int? = null,
    @SerialName("following_count") val followingCount: Int? = null,
    val type: String? = null,
    @SerialName("price_per_minute") val pricePerMinute: Int? = null,
    @SerialName("active_room") val activeRoom: Map<String, String?>? = null,
    @SerialName("photo_list") val photos: List<StreamerPhoto>? = null,
    @SerialName("video_list") val videos: List<StreamerPhoto>? = null
) {
    /**
     * Passes each field straight through with no defaults or validation, so nulls reach the domain
     * model unchanged.
     */
    fun getProfileStreamer(): StreamerProfile {
        // Named arguments keep this mapping correct even if StreamerProfile's parameter order
        // changes.
        return StreamerProfile(
            id = id,
            name = name,
            image = image,
            softImage = softImage,
            about = about,
            totalEarning = totalEarning,
            isBlocked = isBlocked,
            isFollowing = isFollowing,
            roomId = roomId,
            followerCount = followerCount,
            followingCount = followingCount,
            type = type,
            pricePerMinute = pricePerMinute,
            activeRoom = activeRoom,
            photos = photos,
            videos = videos,
        )
    }
}
