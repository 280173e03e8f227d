/*
 * Formats a count of seconds as zero-padded minutes:seconds with minutes not capped at 59, so 125
 * gives 02:05 and 3725 gives 62:05.
 */
package com.braneno.app.call.domain.usecases

val Int.duration: String
    get() {
        val minutes = this / 60
        val seconds = this % 60
        return "${minutes.durationPart}:${seconds.durationPart}"
    }

private val Int.durationPart: String
    get() = toString().padStart(2, '0')
