/*
 * Declares two Nunito font families and five text styles built on the first. nunitoFontFamily
 * binds each weight from ExtraLight to Black, upright and italic, to its own font resource, so
 * Compose resolves a requested weight and style to the matching file. The TextStyle values set
 * only family, weight and, in one case, italic, and leave size, color and line height to the
 * caller or to merging with another style.
 */
package com.braneno.app.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import com.braneno.app.R

val nunitoFontFamily = FontFamily(
    Font(R.font.nunito_extralight, FontWeight.ExtraLight, FontStyle.Normal),
    Font(R.font.nunito_extralightitalic, FontWeight.ExtraLight, FontStyle.Italic),
    Font(R.font.nunito_light, FontWeight.Light, FontStyle.Normal),
    Font(R.font.nunito_lightitalic, FontWeight.Light, FontStyle.Italic),
    Font(R.font.nunito_regular, FontWeight.Normal, FontStyle.Normal),
    Font(R.font.nunito_italic, FontWeight.Normal, FontStyle.Italic),
    Font(R.font.nunito_medium, FontWeight.Medium, FontStyle.Normal),
    Font(R.font.nunito_mediumitalic, FontWeight.Medium, FontStyle.Italic),
    Font(R.font.nunito_semibold, FontWeight.SemiBold, FontStyle.Normal),
    Font(R.font.nunito_semibolditalic, FontWeight.SemiBold, FontStyle.Italic),
    Font(R.font.nunito_bold, FontWeight.Bold, FontStyle.Normal),
    Font(R.font.nunito_bolditalic, FontWeight.Bold, FontStyle.Italic),
    Font(R.font.nunito_extrabold, FontWeight.ExtraBold, FontStyle.Normal),
    Font(R.font.nunito_extrabolditalic, FontWeight.ExtraBold, FontStyle.Italic),
    Font(R.font.nunito_black, FontWeight.Black, FontStyle.Normal),
    Font(R.font.nunito_blackitalic, FontWeight.Black, FontStyle.Italic)
)

/**
 * Holds only the ExtraBold and Black faces, so any weight requested from this family resolves to
 * one of these four files and text never renders lighter than ExtraBold.
 */
val nunitoSlidFontFamily = FontFamily(
    Font(R.font.nunito_extrabold, FontWeight.ExtraBold, FontStyle.Normal),
    Font(R.font.nunito_extrabolditalic, FontWeight.ExtraBold, FontStyle.Italic),
    Font(R.font.nunito_black, FontWeight.Black, FontStyle.Normal),
    Font(R.font.nunito_blackitalic, FontWeight.Black, FontStyle.Italic)
)

val nunitoRegularTextStyle = TextStyle(
    fontFamily = nunitoFontFamily,
    fontWeight = FontWeight.Normal
)

/**
 * Resolves to the nunito_italic resource, the Normal weight Italic entry of nunitoFontFamily.
 */
val nunitoItalicTextStyle = TextStyle(
    fontFamily = nunitoFontFamily,
    fontWeight = FontWeight.Normal,
    fontStyle = FontStyle.Italic
)

val nunitoSemiBoldTextStyle = TextStyle(
    fontFamily = nunitoFontFamily,
    fontWeight = FontWeight.SemiBold
)

val nunitoBoldTextStyle = TextStyle(
    fontFamily = nunitoFontFamily,
    fontWeight = FontWeight.Bold
)

val nunitoBlackTextStyle = TextStyle(
    fontFamily = nunitoFontFamily,
    fontWeight = FontWeight.Black
)
