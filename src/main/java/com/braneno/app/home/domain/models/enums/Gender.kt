/*
 * Maps each gender to its resource ids: an unselected icon, a selected icon and a label string.
 */
package com.braneno.app.home.domain.models.enums

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.braneno.app.R

enum class Gender {
    Woman,
    Man
    ;

    @get:DrawableRes
    val icon: Int
        get() = when (this) {
            Woman -> R.drawable.ic_default_woman
            Man -> R.drawable.ic_default_man
        }

    /**
     * Each getter uses an exhaustive when, so a new constant must be added to all three or the
     * build fails.
     */
    @get:DrawableRes
    val selectedIcon: Int
        get() = when (this) {
            Woman -> R.drawable.ic_gender_woman
            Man -> R.drawable.ic_gender_man
        }

    @get:StringRes
    val text: Int
        get() = when (this) {
            Woman -> R.string.gender_women
            Man -> R.string.gender_men
        }
}
