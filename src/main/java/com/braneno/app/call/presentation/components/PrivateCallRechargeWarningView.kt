/*
 * Shows a white rounded card with a centred recharge prompt and a button that calls onShowStore
 * when pressed. The button label ends with a seconds counter that RechargeButton keeps in its own
 * remembered state, so the countdown starts again from 60 whenever that composable leaves and
 * re-enters composition. The counter only changes the label: reaching zero triggers nothing, and
 * clicking does not stop it.
 */
package com.braneno.app.call.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.Pulse
import com.braneno.app.ui.theme.bgBlack
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary900
import com.braneno.app.ui.theme.white

import kotlinx.coroutines.delay

/**
 * Layout only; the store callback is handed straight through to the button.
 */
@Composable
fun PrivateCallRechargeWarningView(
    onShowStore: () -> Unit
) {
    Box(
        modifier =  Modifier
            .fillMaxWidth()
            .padding(0.dp)
            .clip(RoundedCornerShape(25.dp))
            .background(white),
        contentAlignment = Alignment.Center
    ) {
        // fillMaxHeight takes whatever height the caller gives the card, and the text and button
        // stay vertically centred within it.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                textAlign = TextAlign.Center,
                text = stringResource(R.string.private_call_screen_recharge_popup_text),
                style = nunitoBoldTextStyle.copy(fontSize = getNSp(14), color = bgBlack),
                modifier = Modifier
                    .padding(bottom = 4.dp)
            )
            
            RechargeButton(onShowStore)
        }
    }
}

@Composable
fun RechargeButton(onShowStore: () -> Unit) {
    // Start at 60 seconds
    var countdown by remember { mutableStateOf(60) }

    // Keyed on Unit, so the loop starts once each time the button enters composition and is not
    // relaunched when countdown changes; leaving composition cancels it.
    LaunchedEffect(Unit) {
        // Stops at zero, so after 60 one-second ticks the label reads 0s and stays there.
        while (countdown > 0) {
            // Each tick waits at least one second, so the shown count can drift slightly behind
            // real elapsed time.
            delay(1000)
            countdown -= 1
        }
    }

    Pulse {
        Button(
            onClick = onShowStore,
            shape = RoundedCornerShape(25.dp),
            colors = ButtonDefaults.buttonColors(containerColor = primary900)
        ) {
            // Example: after 15 ticks the label is the uppercased recharge string followed by "
            // 45s".
            Text(
                text = stringResource(R.string.private_call_screen_recharge)
                    .uppercase() + " ${countdown}s",
                style = nunitoBoldTextStyle.copy(fontSize = getNSp(14), color = white)
            )
        }
    }
}
