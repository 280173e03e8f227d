/*
 * Defines the two app sources, maps raw strings to them and picks the source for the current build
 * flavor.
 */
package com.braneno.app.core.domain.models.enums

import com.braneno.app.BuildConfig
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class AppSource {
    @SerialName("CHATMATCH")
    Chatmatch,

    @SerialName("FUNLIVE")
    FunLive;

    companion object {
        /**
         * A null or unknown string falls back to Chatmatch, and matching is case-sensitive, so
         * "funlive" also gives Chatmatch.
         */
        val String?.toAppSource: AppSource
            get() {
                return when (this) {
                    "CHATMATCH" -> Chatmatch
                    "FUNLIVE" -> FunLive
                    else -> Chatmatch
                }
            }

        /**
         * Only the flavor "chatmatch" gives Chatmatch; any other flavor gives FunLive.
         */
        fun fromFlavor() = when (BuildConfig.FLAVOR) {
            "chatmatch" -> Chatmatch
            else -> FunLive
        }
    }
}
