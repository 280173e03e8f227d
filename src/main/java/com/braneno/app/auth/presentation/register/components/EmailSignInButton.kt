/*
 * Draws a full-width, pill-shaped email sign-in button with a mail icon and a text label, and
 * forwards taps to onClick. Unlike the sibling anonymous and Google buttons, it has no loading
 * parameter, so its content never changes and it never disables itself.
 */
package com.braneno.app.auth.presentation.register.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.braneno.app.R
import com.braneno.app.core.domain.utils.nSp
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.ui.theme.nunitoSemiBoldTextStyle

@Composable
fun EmailSignInButton(
    onClick: () -> Unit
) {
    // No enabled argument is passed, so the Material3 default of true applies and every tap
    // reaches onClick. The white container and black content mirror the anonymous button, and the
    // 12.dp horizontal padding and 50 percent rounding keep all three buttons the same shape.
    Button(
        onClick = { onClick() },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 0.dp),
        shape = RoundedCornerShape(50),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.White,
            contentColor = Color.Black
        ),
    ) {
        Icon(
            modifier = Modifier.size(40.dp),
            imageVector = Icons.Outlined.Email,
            contentDescription = "Email Sign In",
            tint = Color.Black
        )
        Spacer(modifier = Modifier.width(10.dp))
        // The label comes from register_screen_email_placeholder and uses the same 24 nSp semibold
        // style as the other buttons.
        AutoResizedText(
            text = stringResource(R.string.register_screen_email_placeholder),
            style = nunitoSemiBoldTextStyle.copy(fontSize = 24.nSp, color = Color.Black)
        )
    }
}
