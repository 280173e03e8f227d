/*
 * Converts a raw Firestore streamer record into an immutable domain model and rejects records that
 * lack required fields. The constructor is private, so the companion `invoke` is the only way to
 * build one. It returns null when any of id, image, name, price_per_minute, room_id, room_token or
 * username is missing. Optional fields get defaults, and the nested premium state is converted the
 * same way, with a missing DTO giving null.
 */
package com.braneno.app.core.domain.models.firestore

import com.braneno.app.core.data.firestore.dto.FirestoreStreamerDto
import com.braneno.app.core.domain.models.enums.AppSource
import com.braneno.app.core.domain.models.enums.AppSource.Companion.toAppSource
import com.braneno.app.core.domain.models.enums.StreamerStatus
import com.braneno.app.core.domain.models.enums.StreamerStatus.Companion.toStreamerStatus
import java.time.Instant

class FirestoreStreamer private constructor(
    val appSource: AppSource,
    val balance: Int?,

    val coverImage: String?,
    val softImage: String?,
    val id: String,
    val image: String,
    val inPrivateCallWith: String?,
    val name: String,
    val premiumState: PremiumState?,
    val pricePerMinute: Int,
    val roomId: String,
    val roomToken: String,
    val status: StreamerStatus,
    val streamerRank: Int,
    val username: String,
    val dialogEnabled: Boolean
) {
    class PremiumState private constructor(
        val giftId: Int?,
        val startedAt: Instant?
    ) {
        companion object {
            /**
             * A null DTO yields a null premium state. When present, a null `gift_id` or
             * `started_at` stays null, and `started_at` is converted with `toInstant`.
             */
            operator fun invoke(dto: FirestoreStreamerDto.PremiumState?): PremiumState? {
                return dto?.let { PremiumState(it.gift_id, it.started_at?.toInstant()) }
            }
        }
    }

    /**
     * Returns the profile photo to show: the soft image if present, otherwise the image.
     */
    fun getProfilePhoto(): String {
        return softImage ?: image
    }

    companion object {
        operator fun invoke(dto: FirestoreStreamerDto): FirestoreStreamer? {
            // The required fields are checked one at a time. Once these early returns pass, Kotlin
            // smart-casts those DTO properties to non-null, which lets the constructor call below
            // accept them.
            if (dto.id == null) return null
            if (dto.image == null) return null
            if (dto.name == null) return null
            if (dto.price_per_minute == null) return null
            if (dto.room_id == null) return null
            if (dto.room_token == null) return null
            if (dto.username == null) return null

            // If `status` is missing it defaults to Live, a missing rank becomes 0 and a missing
            // dialog flag becomes false. `app_source` is passed to `toAppSource` even when it is
            // null.
            return FirestoreStreamer(
                appSource = dto.app_source.toAppSource,
                balance = dto.balance,

                coverImage = dto.cover_image,
                softImage = dto.soft_image,
                id = dto.id,
                image = dto.image,
                inPrivateCallWith = dto.in_private_call_with,
                name = dto.name,
                premiumState = PremiumState(dto.premium_state),
                pricePerMinute = dto.price_per_minute,
                roomId = dto.room_id,
                roomToken = dto.room_token,
                status = dto.status?.toStreamerStatus ?: StreamerStatus.Live,
                streamerRank = dto.streamer_rank ?: 0,
                username = dto.username,
                dialogEnabled = dto.dialog_enabled ?: false
            )
        }
    }
}
