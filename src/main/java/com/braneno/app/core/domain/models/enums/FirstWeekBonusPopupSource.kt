/*
 * Lists the places from which the first-week bonus popup can be opened.
 */
package com.braneno.app.core.domain.models.enums

enum class FirstWeekBonusPopupSource {
    LocalNotification,
    RemoteNotification,
    HomeBadge,
    Profile,
    GetFreeCoinsPopup,
    GetFreeCoinsButton
}
