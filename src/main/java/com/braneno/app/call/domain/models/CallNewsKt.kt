/*
 * Turns a Firestore room news record into the matching CallNews subtype, setting isMine when the
 * record's userId equals the given id; JvmName fixes the class name Java callers see.
 */
@file:JvmName("CallNewsKt")

package com.braneno.app.call.domain.models

import com.braneno.app.core.domain.models.enums.RoomNewsType
import com.braneno.app.core.domain.models.firestore.FirestoreRoomNews

/**
 * The when has no else branch, so adding a RoomNewsType value means adding a branch here; null is
 * returned when a needed field is missing.
 */
fun FirestoreRoomNews.asCallNews(myId: String): CallNews? =
    when(type) {
        RoomNewsType.Join -> CallJoinNews(
            createdAt = createdAt,
            userId = userId,
            username = username,
            isMine = userId == myId
        )

        // A message with null content yields null, and missing translations become an empty map.
        RoomNewsType.Message -> content?.let {
            CallMessageNews(
                content = it,
                translatedContent = translatedContent ?: mapOf(),
                createdAt = createdAt,
                userId = userId,
                userImage = userImage,
                username = username,
                isMine = userId == myId
            )
        }

        // A gift record without a giftId yields null.
        RoomNewsType.Gift -> giftId?.let {
            CallGiftNews(
                createdAt = createdAt,
                giftId = it,
                userId = userId,
                userImage = userImage,
                username = username,
                isMine = userId == myId
            )
        }
    }
