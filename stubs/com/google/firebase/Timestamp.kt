// Stand-in for Firebase's Timestamp (com.google.firebase:firebase-common, not served by Maven Central here):
// a point in time as seconds + nanoseconds, written from what the app and the Firestore stand-in use.
package com.google.firebase

import java.time.Instant
import java.util.Date

class Timestamp(val seconds: Long, val nanoseconds: Int) : Comparable<Timestamp> {

    constructor(date: Date) : this(
        Math.floorDiv(date.time, 1000L),
        (Math.floorMod(date.time, 1000L) * 1_000_000L).toInt()
    )

    fun toDate(): Date = Date(seconds * 1000L + nanoseconds / 1_000_000)

    fun toInstant(): Instant = Instant.ofEpochSecond(seconds, nanoseconds.toLong())

    override fun compareTo(other: Timestamp): Int =
        if (seconds != other.seconds) seconds.compareTo(other.seconds) else nanoseconds.compareTo(other.nanoseconds)

    override fun equals(other: Any?): Boolean =
        other is Timestamp && other.seconds == seconds && other.nanoseconds == nanoseconds

    override fun hashCode(): Int = 31 * seconds.hashCode() + nanoseconds

    override fun toString(): String = "Timestamp(seconds=$seconds, nanoseconds=$nanoseconds)"

    companion object {
        @JvmStatic
        fun now(): Timestamp {
            val now = Instant.now()
            return Timestamp(now.epochSecond, now.nano)
        }
    }
}
