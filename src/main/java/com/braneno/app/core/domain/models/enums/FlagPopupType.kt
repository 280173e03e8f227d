/*
 * Picks the success message string resource shown after a block or a report.
 */
package com.braneno.app.core.domain.models.enums

import com.braneno.app.R

enum class FlagPopupType {
    Block,
    Report;

    fun getMessage(): Int {
        return when (this) {
            Block -> R.string.block_successful
            Report -> R.string.report_successful
        }
    }
}
