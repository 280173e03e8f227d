/*
 * Draws the first onboarding screen. A welcome title, two animated feature rows and a Continue
 * button are spread evenly down a centred column that spans 85% of the width. The Continue button
 * only calls onContinue, and LandingScreenRow builds each feature row from an icon slot and a
 * text.
 */
package com.braneno.app.auth.presentation.landing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomAppBarDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.braneno.app.R
import com.braneno.app.auth.presentation.components.ContinueButton
import com.braneno.app.auth.presentation.components.Title
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.anim.LandingScreenVideoIcon
import com.braneno.app.ui.anim.LandingScreenWorld
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.white

/**
 * First screen of the FunLive sign-up: the welcome title, the two onboarding lines with their
 * animations, and Continue, which goes to onContinue.
 */
@Composable
fun LandingScreen(
    onContinue: () -> Unit
) {
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // The bottom padding is the bottom app bar's window inset plus 12dp, which keeps the
        // Continue button above the system navigation area. SpaceEvenly then splits the remaining
        // height around the title, the rows and the button.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(0.85f)
                .align(Alignment.Center)
                .padding(
                    bottom = BottomAppBarDefaults.windowInsets
                        .asPaddingValues()
                        .calculateBottomPadding() + 12.dp
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceEvenly
        ) {
            Title(stringId = R.string.onboarding_welcome_text)

            // The two rows are left-aligned inside their own column, so their icons line up while
            // the block as a whole stays centred by the outer column.
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The string is resolved here and passed as text, while Title is given the string
                // id directly.
                LandingScreenRow(text = stringResource(R.string.onboarding_make_friends_text)) {
                    LandingScreenWorld()
                }
                LandingScreenRow(text = stringResource(R.string.onboarding_one_to_one_video_chat_text)) {
                    LandingScreenVideoIcon()
                }
            }

            ContinueButton(onClick = onContinue)
        }
    }
}

/**
 * Puts any icon composable to the left of white bold text, 12dp apart and vertically centred. The
 * text size comes from getNSp(22).
 */
@Composable
private fun LandingScreenRow(
    text: String,
    icon: @Composable () -> Unit
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        icon()
        Text(
            text = text,
            style = nunitoBoldTextStyle.copy(
                color = white,
                fontSize = getNSp(22)
            )
        )
    }
}
