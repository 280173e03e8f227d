/*
 * Defines composable content blocks for a free-coin popup as top-level values, so callers reuse
 * the same instances. The title, detail and spacer blocks run as LazyItemScope extensions, for use
 * as lazy list items. The button label runs in a RowScope. Each text block uses the shared bold
 * text style with a size from getNSp.
 */
package com.braneno.app.core.presentation.popups.first_week_bonus_popup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.systemGray4
import com.braneno.app.ui.theme.white
import java.util.Locale

/**
 * Uppercases the title with Locale.ROOT so the result does not depend on the device language.
 */
val freeCoinTitleLambda: @Composable LazyItemScope.() -> Unit = {
    AutoResizedText(
        text = stringResource(R.string.free_coin_popup_title).uppercase(Locale.ROOT),
        style = nunitoBoldTextStyle.copy(
            color = systemGray4,
            fontSize = getNSp(30)
        ),
        textAlign = TextAlign.Center
    )
}
            
/**
 * Passes maxLines = 4 so the detail text can take up to four lines.
 */
val freeCoinDetailLambda: @Composable LazyItemScope.() -> Unit = {
    AutoResizedText(
        text = stringResource(R.string.free_coin_popup_detail),
        style = nunitoBoldTextStyle.copy(
            color = systemGray4,
            fontSize = getNSp(16)
        ),
        textAlign = TextAlign.Center,
        maxLines = 4
    )
}
            
/**
 * Puts a fixed 10 dp gap between the list items.
 */
val freeCoinSpacerLambda: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(10.dp))
}
            
/**
 * The RowScope receiver fits content slots that lay children out in a row, such as Material
 * buttons; the label is white at size 20.
 */
val getCoinsButtonLambda: @Composable RowScope.() -> Unit = {
    AutoResizedText(
        text = stringResource(id = R.string.get_coins),
        style = nunitoBoldTextStyle.copy(
            color = white,
            fontSize = getNSp(20)
        )
    )
}
