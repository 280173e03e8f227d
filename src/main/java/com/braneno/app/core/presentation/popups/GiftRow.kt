/*
 * Lays out one row of gift tiles in a Row that fills the width. Each gift gets a weighted Column
 * that shows its image above a coin icon and its price, and a tap on the tile sends that gift to
 * onItemClick. Trailing weighted spacers take the slots the gifts leave empty, so a row of fewer
 * than four gifts still splits into four equal shares.
 */
package com.braneno.app.core.presentation.popups

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.braneno.app.core.domain.models.Gift
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.CoinComponent
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.white

/**
 * One row of the gift sheet: up to four gifts, each a quarter of the width, showing its image and
 * price. A short last row keeps the same item width.
 */
@Composable
fun GiftRow(gifts: List<Gift>, onItemClick: (Gift) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Weight 1f gives every tile the same share of the width left after the row's 8dp
        // horizontal padding.
        gifts.forEach { gift ->
            Column(
                modifier = Modifier
                    .weight(1f)
                    .defaultClickable(onClick = { onItemClick(gift) })
                    .padding(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // fillMaxWidth with aspectRatio(1f) makes the image a square as wide as the tile,
                // and Fit scales the whole picture inside that square without cropping.
                AsyncImage(
                    model = gift.image,
                    contentDescription = gift.name,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f),
                    contentScale = ContentScale.Fit
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CoinComponent()
                    Spacer(Modifier.width(4.dp))
                    // The price is shown as the toString of gift.price, 4dp to the right of the
                    // coin icon.
                    Text(
                        text = gift.price.toString(),
                        style = nunitoBoldTextStyle.copy(color = white, fontSize = getNSp(14))
                    )
                }
            }
        }
        // Adds one weighted spacer per missing gift. For example, three gifts give 4 - 3 = 1
        // spacer, so each tile still takes a quarter. With more than four gifts the count is
        // negative, repeat runs zero times, and the gifts share the width among themselves.
        repeat(4 - gifts.size) {
            Spacer(Modifier.weight(1f))
        }
    }
}
