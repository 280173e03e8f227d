/*
 * Draws a full-width, pill-shaped anonymous login button with a person icon followed by either a
 * label or a loading indicator. The caller owns the isLoading flag and receives taps through
 * onClick. While isLoading is true, the button is disabled and shows pulsing balls instead of the
 * text, so a second tap cannot fire during sign-in.
 */
package com.braneno.app.auth.presentation.register.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PersonOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.ehsanmsz.mszprogressindicator.progressindicator.BallPulseProgressIndicator
import com.braneno.app.R
import com.braneno.app.core.domain.utils.nSp
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.ui.theme.nunitoSemiBoldTextStyle
import com.braneno.app.ui.theme.white

@Composable
fun AnonymousSignInButton(
    isLoading: Boolean,
    onClick: () -> Unit
) {
    // RoundedCornerShape(50) is a percentage, so each corner radius is half the button height and
    // both ends come out fully round. Because enabled is the inverse of isLoading, the Button does
    // not call onClick while loading.
    Button(
        onClick = { onClick() },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 0.dp),
        enabled = !isLoading,
        shape = RoundedCornerShape(50),
        colors = ButtonDefaults.buttonColors(
            containerColor = white,
            contentColor = Color.Black
        ),
    ) {
        Icon(
            modifier = Modifier.size(40.dp),
            imageVector = Icons.Outlined.PersonOff,
            contentDescription = "Anonymous Login",
            tint = Color.Black
        )
        Spacer(modifier = Modifier.width(10.dp))
        // Only one of the two branches is composed at a time, while the icon and spacer stay in
        // place. The black indicator matches the black label text and icon on the theme's white
        // container.
        if (isLoading) {
            BallPulseProgressIndicator(
                color = Color.Black,
                animationDuration = 700,
                ballDiameter = 10.dp
            )
        } else {
            AutoResizedText(
                text = stringResource(R.string.register_screen_anonymous_login),
                style = nunitoSemiBoldTextStyle.copy(fontSize = 24.nSp, color = Color.Black)
            )
        }
    }
}
