package com.braneno.app.call.presentation.public_call.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.braneno.app.call.domain.usecases.duration
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.transparent40
import kotlinx.coroutines.delay

/**
 * Counts down from the given minutes once a second and shows the time left as mm:ss. At zero it
 * reports the minutes to onCountDownFinished, then calls onCharge.
 */
@Composable
fun CountDownComponent(
    minutes: Int,
    onCountDownFinished: (minutes: Int) -> Unit,
    onCharge: () -> Unit,
) {
    var remainingSeconds by remember { mutableIntStateOf(minutes * 60) }

    // Keyed on Unit, so the count starts once per entry into composition.
    LaunchedEffect(Unit) {
        while (remainingSeconds > 0) {
            delay(1000)
            remainingSeconds -= 1
        }
        onCountDownFinished(minutes)
        onCharge()
    }

    Box(
        modifier = Modifier
            .padding(top = 8.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(transparent40)
            .padding(horizontal = 8.dp, vertical = 4.dp)
    ) {
        Text(
            text = remainingSeconds.duration,
            style = nunitoBoldTextStyle.copy(
                color = Color.White,
                fontSize = getNSp(14)
            )
        )
    }
}
