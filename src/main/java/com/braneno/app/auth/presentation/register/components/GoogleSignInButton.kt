/*
 * Draws a full-width, pill-shaped Google sign-in button with the ic_google image and either a
 * label or a loading indicator. The caller drives isLoading and handles onClick. While loading,
 * the button is disabled and pulsing balls replace the text, the same flow the anonymous button
 * uses.
 */
package com.braneno.app.auth.presentation.register.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.ehsanmsz.mszprogressindicator.progressindicator.BallPulseProgressIndicator
import com.braneno.app.R
import com.braneno.app.core.domain.utils.nSp
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.ui.theme.nunitoSemiBoldTextStyle

@Composable
fun GoogleSignInButton(
    isLoading: Boolean,
    onClick: () -> Unit
) {
    // The colours are the inverse of the other two buttons: a black container with white content.
    // Any colour change here must also be made in the indicator and text colours below, because
    // each sets its own colour explicitly.
    Button(
        onClick = { onClick() },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 0.dp),
        enabled = !isLoading,
        shape = RoundedCornerShape(50),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Black,
            contentColor = Color.White
        ),
    ) {
        // The icon is an Image rather than an Icon, so no tint is applied and the drawable keeps
        // its own colours.
        Image(
            modifier = Modifier.size(40.dp),
            painter = painterResource(id = R.drawable.ic_google), contentDescription = ""
        )
        Spacer(modifier = Modifier.width(10.dp))
        // The isLoading branch swaps only the trailing content, so the logo and 10.dp spacer stay
        // visible in both states.
        if (isLoading) {
            BallPulseProgressIndicator(
                color = Color.White,
                animationDuration = 700,
                ballDiameter = 10.dp
            )
        } else {
            AutoResizedText(
                text = stringResource(R.string.register_screen_sign_in_with_google),
                style = nunitoSemiBoldTextStyle.copy(fontSize = 24.nSp, color = Color.White)
            )
        }
    }
}
