/*
 * Holds the app's fixed palette as top-level Compose Color constants, built from 32-bit ARGB
 * literals in the form 0xAARRGGBB. Nothing here is computed or changes at run time, so other theme
 * and screen code reads these values directly. Because of the JvmName annotation, Java callers
 * reach each value through the ColorKt class, for example ColorKt.getPrimary().
 */
@file:JvmName("ColorKt")

package com.braneno.app.ui.theme

import androidx.compose.ui.graphics.Color

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

/**
 * bgBlack has the same ARGB value as background and background900, but each is a separate
 * constant, so editing one leaves the others unchanged.
 */
val bgBlack = Color(0xFF262230)
val white = Color(0xFFF6F5F8)
val purple = Color(0xFF8241FF)
val bgWhite = Color(0xFFF6F7FB)
val darkGray = Color(0xFF504C5A)

val textWhite = Color(0xFF96939E)
val termsText = Color(0xFF6A6772)
/**
 * test has the same value as primary and primary800.
 */
val test = Color(0xFFB60B52)
val disabledMenu = Color(0xFFD2CBE1)
val secondColor = Color(0xFFAD2585)
val third = Color(0xFF911C73)
val darkTheme = Color(0xFFA0104B)
val busyColor1 = Color(0xFFF16767)
val busyColor2 = Color(0xFFF2921D)
val busyColor3 = Color(0xFFFC7300)
val busyColor4 = Color(0xFFF8615A)

val systemGray = Color(0xFF8E8E93)
val systemGray2 = Color(0xFFAEAEAE)
val systemGray3 = Color(0xFFC7C7CC)
val systemGray4 = Color(0xFFD1D1D6)
val systemGray5 = Color(0xFFE5E5EA)
val systemGray6 = Color(0xFFF2F2F7)

val systemRed = Color(0xFFFF3B30)
val systemBlue = Color(0xFF2094FA)
val systemGreen = Color(0xFF4CDA64)
val systemAnswerButton = Color(0xFF29CB4E)
val systemDeclineButton = Color(0xFFFF3C33)

/**
 * Each Start/End pair is just two independent colors. Nothing in this file joins them, so any
 * gradient has to be built by the caller, for example with Brush.horizontalGradient(listOf(start,
 * end)).
 */
val videoChatButtonStartColor = Color(0xFF00B197)
val videoChatButtonEndColor = Color(0xFF00EBA4)
val sendMessageButtonStartColor = Color(0xFF2BD3DF)
val sendMessageButtonEndColor = Color(0xFF10ABB6)

/**
 * primary matches primary800, secondary matches purple, accent matches videoChatButtonEndColor and
 * background matches bgBlack. Each is copied by literal rather than referenced, so keeping them in
 * step is manual.
 */
val primary = Color(0xFFB60B52)
val secondary = Color(0xFF8241FF)
val accent = Color(0xFF00EBA4)
val background = Color(0xFF262230)

/**
 * Every on* color is fully opaque white, 0xFFFFFFFF.
 */
val onPrimary = Color(0xFFFFFFFF)
val onSecondary = Color(0xFFFFFFFF)
val onAccent = Color(0xFFFFFFFF)
val onBackground = Color(0xFFFFFFFF)

/**
 * Each scale runs from step 900 down to step 50. Steps are plain literals and are not derived from
 * one another.
 */
val primary900 = Color(0xFF92004C)
val primary800 = Color(0xFFB60B52)
val primary700 = Color(0xFFCA1255)
val primary600 = Color(0xFFE01759)
val primary500 = Color(0xFFF11C5C)
val primary400 = Color(0xFFF43F73)
val primary300 = Color(0xFFF8628D)
val primary200 = Color(0xFFFA8FAD)
val primary100 = Color(0xFFFCBBCE)
val primary50 = Color(0xFFFEE4EB)
val primaryGradient = Color(0xFFF35086)

val secondary900 = Color(0xFF0000DC)
val secondary800 = Color(0xFF1D00EA)
val secondary700 = Color(0xFF4000EF)
val secondary600 = Color(0xFF5700F7)
val secondary500 = Color(0xFF6601FD)
val secondary400 = Color(0xFF8341FF)
val secondary300 = Color(0xFF9D68FF)
val secondary200 = Color(0xFFBB96FE)
val secondary100 = Color(0xFFD7C1FE)
val secondary50 = Color(0xFFF0E6FF)

val accent900 = Color(0xFF00833C)
val accent800 = Color(0xFF00A453)
val accent700 = Color(0xFF00B660)
val accent600 = Color(0xFF00CA6E)
val accent500 = Color(0xFF00DB7B)
val accent400 = Color(0xFF00E48E)
val accent300 = Color(0xFF00EBA5)
val accent200 = Color(0xFF7FF1C0)
val accent100 = Color(0xFFB6F6D8)
val accent50 = Color(0xFFE1FCF0)

val background900 = Color(0xFF262230)
val background800 = Color(0xFF484353)
val background700 = Color(0xFF676273)
val background600 = Color(0xFF7C7687)
val background500 = Color(0xFFA5A0B2)
val background400 = Color(0xFFC4BED1)
val background300 = Color(0xFFE7E1F4)
val background200 = Color(0xFFF4EEFF)
val background100 = Color(0xFFF9F3FF)
val background50 = Color(0xFFFEF8FF)
val yellow = Color(0xFFF0DC09)
val bronzeGradientPrimary = Color(0xFFA05822)
val bronzeGradientSecondary = Color(0xFFDE9A67)

val silverGradientPrimary = Color(0xFFBDC3C7)
val silverGradientSecondary = Color(0xFF2C3E50)


val goldGradientPrimary = Color(0xFFF8DE22)
val goldGradientSecondary = Color(0xFFF49D1A)


val competitionCellBg = Color(0xFFEFDFAD)
val freeCallEndedBg = Color(0xFFE9DCB0)

val closeButtonStart = Color(0xFFBC1418)
val closeButtonEnd = Color(0xFFF22B38)
val closeButtonCenter = Color(0xFFF8121D)
val orange100 = Color(0xFFE5A620)
val weeklyJourneyPurple = Color(0xFF7426DB)

val buyOneGetOnePopUpMainColor = Color(0xFFFFE7D8)
val buyOneGetOneCircle = Color(0xFFFF5321)
val buyOneGetOneButtonColor = Color(0xFFE64B1E)

val popupBackground = Color(0xFFEDBBEC)
val popupContainer = Color(0xFFFEE6C7)

val bgVipBoxInner = Color(0xFFEFD989)
val bgVipBoxBorder = Color(0xFFA56D32)
val bgVipBoxOuter = Color(0xFFF3CE4D)
val bgVipBoxOuterBorder = Color(0xFF833815)

val textVipBox = Color(0xFF575472)

/**
 * The top byte sets the alpha over black. For example, 0x66 is 102/255, which is about 0.4
 * opacity, and 0xB3 is 179/255, which is about 0.7.
 */
val transparent40 = Color(0x66000000)
val transparent60 = Color(0x99000000)
val transparent70 = Color(0xB3000000)
val transparent80 = Color(0xCC000000)
val transparent90 = Color(0xD9000000)

val getCoinsStart = Color(0xFFE54680)
val getCoinsMiddle = Color(0xFFE63F94)
val getCoinsEnded  = Color(0xFFE43AA3)

val liveStreamBadgeColor = Color(0xFFE5397F)
val freeCallPurchaseSaveBadge = Color(0xFFFFD700)

/**
 * These are separate constants only. This file holds no mapping from a quality level to its color.
 */
val videoQualityUnknown = Color(0xFF808080)
val videoQualityExcellent = Color(0xFF008000)
val videoQualityGood = Color(0xFF90EE90)
val videoQualityPoor = Color(0xFFFFFF00)
val videoQualityBad = Color(0xFFFFA500)
val videoQualityVeryBad = Color(0xFFFF0000)
val videoQualityDown = Color(0xFF8B0000)

/**
 * primaryTransparent40 reuses primary800's RGB bytes with alpha 0x66. bgBlack40 and bgBlack70
 * likewise reuse bgBlack's RGB bytes, with alphas of 0x66 and 0xB3.
 */
val primaryTransparent40 = Color(0x66B60B52)
val bgBlack40 = Color(0x66262230)

val bgBlack70 = Color(0xB3262230)
val genderSelectionBottomContainer = Color(0xFF4C4B51)
val freeCallPurchaseBg = Color(0xFFDF5346)
