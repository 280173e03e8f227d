/*
 * Immutable pair of an availability time and a retry count, with data-class equality and copy.
 */
package com.braneno.app.core.presentation

data class ReloadTime(val availableAt: Long, val retryCount: Int)
