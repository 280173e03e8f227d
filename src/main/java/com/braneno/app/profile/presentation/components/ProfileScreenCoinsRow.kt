/*
 * Lays out the profile's coin line, with BalanceComponent showing coins on the left and a
 * get-coins Button on the right, pushed apart by SpaceBetween. The component is stateless: the
 * number shown is whatever the caller passes, and opening the store is the caller's job through
 * onBalanceClick. Only the Button carries that callback. Neither the row nor the balance has click
 * handling here.
 */
package com.braneno.app.profile.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.components.BalanceComponent
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary
import com.braneno.app.ui.theme.white

/**
 * The user's balance with a button that opens the store; the whole row reports to onBalanceClick.
 */
@Composable
fun ProfileScreenCoinsRow(
    coins: Int,
    onBalanceClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The balance shown is exactly the coins argument, with no formatting applied here.
        BalanceComponent(balance = coins)

        // The 20dp corner radius is half the 40dp height, so the button's ends are fully round.
        Button(
            onClick = onBalanceClick,
            modifier = Modifier.height(40.dp),
            shape = RoundedCornerShape(20.dp),
            colors = ButtonDefaults.buttonColors(containerColor = primary)
        ) {
            // The label is white bold text at getNSp(16) on the primary container.
            Text(
                text = stringResource(R.string.get_coins),
                style = nunitoBoldTextStyle.copy(
                    color = white,
                    fontSize = getNSp(16)
                )
            )
        }
    }
}
