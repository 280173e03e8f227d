/*
 * Sorts chat records from two Firestore DTO shapes into text, gift, image or video, with Text as
 * the default for null input or an unknown type.
 */
package com.braneno.app.core.domain.models.enums

import com.braneno.app.core.data.firestore.dto.FirestoreChatMessageDto
import com.braneno.app.core.data.firestore.dto.FirestoreUserChatDto

enum class ChatMessageType {
    Text,
    Gift,
    Image,
    Video;

    companion object {
        /**
         * For this shape, a "message" with an image is Image and one without is Text, so it never
         * gives Video.
         */
        val FirestoreUserChatDto?.toChatMessageType: ChatMessageType
            get() {
                return when (this?.type) {
                    "message" -> if (this.image != null) Image else Text
                    "gift" -> Gift
                    else -> Text
                }
            }

        /**
         * For a "message": image plus thumbnail is Image only for media_type IMAGE or PHOTO,
         * otherwise Video; an image alone is Image; a thumbnail alone is Image only for PHOTO, so
         * IMAGE there gives Video; neither gives Text.
         */
        val FirestoreChatMessageDto?.toChatMessageType: ChatMessageType
            get() {
                return when (this?.type) {
                    "message" -> if (this.image != null) {
                        if (this.thumbnail != null) {
                            if (this.media_type == "IMAGE" || this.media_type == "PHOTO") Image else Video
                        } else Image
                    } else if (this.thumbnail == null) Text
                    else if (this.media_type == "PHOTO") Image
                    else Video

                    "gift" -> Gift
                    else -> Text
                }
            }
    }
}
