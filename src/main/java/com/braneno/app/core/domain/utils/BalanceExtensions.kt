/*
 * Returns true only when the Int is exactly 30, the sole entry in the list.
 */
package com.braneno.app.core.domain.utils

fun Int.isFreeFlowBreakPoint(): Boolean {
    return this in listOf(30)
}
