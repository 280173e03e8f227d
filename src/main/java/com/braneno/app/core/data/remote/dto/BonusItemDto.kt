/*
 * Holds one bonus or check-in entry decoded from JSON by kotlinx.serialization, mapping the
 * payload's snake_case keys onto Kotlin property names through SerialName.
 */
package com.braneno.app.core.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is nullable and defaults to null, so a key missing from the JSON decodes to null
 * rather than failing, and the time values stay as unparsed strings.
 */
@Serializable
data class BonusItemDto(
    val id: Int? = null,
    val rank: Int? = null,
    val coin: Int? = null,
    @SerialName("is_checked_in")
    val isCheckedIn: Boolean? = null,
    @SerialName("is_check_in_enabled")
    val isCheckInEnabled: Boolean? = null,
    @SerialName("checked_in_at")
    val checkedInAt: String? = null,
    @SerialName("current_time")
    val currentTime: String? = null,
    @SerialName("available_at")
    val availableAt: String? = null,
    @SerialName("coin_threshold")
    val coinThreshold: Int? = null,
    @SerialName("time_threshold")
    val timeThreshold: Int? = null,
    @SerialName("time_remaining")
    val timeRemaining: Int? = null,
)
