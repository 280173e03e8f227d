/*
 * Renders a balance as white bold text followed by a coin icon, placed in one row with horizontal
 * padding that packs both toward its end edge.
 */
package com.braneno.app.core.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.core.domain.utils.nSp
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.white

@Composable
fun BalanceComponent(
    balance: Int
) {
    // Arrangement.End only moves the text and icon right when the row gets more width than they
    // need, and vertical centering lines the text up with the 24dp icon.
    Row(
        modifier = Modifier
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.End
    ) {
        // The Int is shown in its plain decimal form with no grouping, so 12000 reads "12000" and
        // a negative value keeps its minus sign.
        Text(
            text = balance.toString(),
            style = nunitoBoldTextStyle.copy(
                color = white,
                fontSize = 20.nSp,
            )
        )
        Spacer(
            modifier = Modifier
                .width(8.dp)
        )
        Image(
            painter = painterResource(R.drawable.homepage_coin),
            contentDescription = "Coin",
            modifier = Modifier.size(24.dp),
            alignment = Alignment.Center
        )
    }
}
