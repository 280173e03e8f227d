/*
 * Holds app-wide string constants: one account identifier and the ad unit IDs grouped per app
 * variant.
 */
package com.braneno.app.core.presentation

object Constants {
    /**
     * Compile-time constant, so its value is inlined wherever it is referenced.
     */
    const val adminAccount = "QJh3goEdjyee3Q0cI1fO"

    /**
     * Chatmatch and FunLive declare the same seven names, so callers choose a set by the outer
     * object and keep the inner names unchanged.
     */
    object AdUnitId {
        object Chatmatch {
            const val AD_CHAT = "<chatmatch-ad-chat-unit-id>"
            const val AD_FREE_CALL = "<chatmatch-ad-free-call-unit-id>"
            const val AD_FREE_CALL_ENDED = "<chatmatch-ad-free-call-ended-unit-id>"
            const val AD_BONUS = "<chatmatch-ad-bonus-unit-id>"
            const val AD_PAID_PHOTO = "<chatmatch-ad-paid-photo-unit-id>"
            const val AD_PAID_VIDEO = "<chatmatch-ad-paid-video-unit-id>"
            const val AD_PAID_MEDIA_DOWNLOAD = "<chatmatch-ad-paid-media-download-unit-id>"
        }

        object FunLive {
            const val AD_CHAT = "<funlive-ad-chat-unit-id>"
            const val AD_FREE_CALL = "<funlive-ad-free-call-unit-id>"
            const val AD_FREE_CALL_ENDED = "<funlive-ad-free-call-ended-unit-id>"
            const val AD_BONUS = "<funlive-ad-bonus-unit-id>"
            const val AD_PAID_PHOTO = "<funlive-ad-paid-photo-unit-id>"
            const val AD_PAID_VIDEO = "<funlive-ad-paid-video-unit-id>"
            const val AD_PAID_MEDIA_DOWNLOAD = "<funlive-ad-paid-media-download-unit-id>"
        }
    }
}
