/*
 * Holds four earning states for first-week bonus entries, with no parsing logic.
 */
package com.braneno.app.core.domain.models.enums

enum class FirstWeekBonusEarningStatus {
    Earned,
    Next,
    Past,
    Future
}
