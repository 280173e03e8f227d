/*
 * Renders one purchasable package as a tall rounded card with three parts: a coin and product-name
 * header, the product image, and the formatted price above the struck-through list price. Tapping
 * anywhere on the card hands the same ProductPackage back to the caller, which decides what
 * selection does. The card's width comes from the caller's modifier and its height from a fixed
 * 9:16 ratio, while the inner parts take fractions of that width.
 */
package com.braneno.app.core.presentation.popups.store_popup.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.braneno.app.core.domain.models.ProductPackage
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.core.presentation.components.CoinComponent
import com.braneno.app.ui.theme.nunitoBlackTextStyle
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.systemGray
import com.braneno.app.ui.theme.transparent70

@Composable
fun StorePopupItem(
    modifier: Modifier,
    productPackage: ProductPackage,
    onClick: (productPackage: ProductPackage) -> Unit
) {
    // Modifiers apply in order: the caller's modifier, then the click handler, then the 9:16
    // width-to-height ratio (a 180dp-wide card becomes 320dp tall), then the clip and background,
    // then a border on the same 16dp rounded shape.
    Column(
        modifier = modifier
            .defaultClickable {
                // The lambda captures productPackage, so a click reports the item this card was
                // composed with.
                onClick(productPackage)
            }
            .aspectRatio(9f / 16f)
            .clip(
                RoundedCornerShape(16.dp)
            )
            .background(transparent70)
            .border(2.dp, Color.White, RoundedCornerShape(16.dp)),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The header is capped at 90% of the card width, so the name text stays clear of the
        // border.
        Row(
            modifier = Modifier.fillMaxWidth(0.9f),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CoinComponent()

            Spacer(Modifier.width(4.dp))

            AutoResizedText(
                text = productPackage.product.name,
                style = nunitoBlackTextStyle.copy(color = Color.White, fontSize = getNSp(28))
            )
        }

        // The image is a square at 65% of the card width, for example 117dp on a 180dp card, and
        // Fit scales the whole picture inside it without cropping.
        AsyncImage(
            model = productPackage.product.image,
            contentDescription = productPackage.product.name,
            modifier = Modifier
                .fillMaxWidth(0.65f)
                .aspectRatio(1f),
            contentScale = ContentScale.Fit
        )

        Column(
            modifier = Modifier.fillMaxWidth(0.9f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AutoResizedText(
                text = productPackage.rcPackage.price.formatted,
                style = nunitoBoldTextStyle.copy(color = Color.White, fontSize = getNSp(16))
            )

            // The list price sits below the current price, in gray with a strikethrough.
            AutoResizedText(
                text = productPackage.listPrice,
                style = nunitoRegularTextStyle.copy(
                    color = systemGray,
                    fontSize = getNSp(14)
                ),
                decoration = TextDecoration.LineThrough
            )
        }
    }
}
