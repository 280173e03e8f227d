package com.braneno.app.chat.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.primaryGradient
import com.braneno.app.ui.theme.white
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Takes the place of the chat input while the user may watch an ad for a free message. While the
 * countdown after a sent message runs, the button is dimmed, ignores taps and shows the seconds
 * left. A tap runs onWatchAdClick in the given scope.
 */
@Composable
fun ChatWatchAdButton(
    coroutineScope: CoroutineScope,
    remainingTimeForWatchAd: Int,
    onWatchAdClick: suspend () -> Unit
) {
    val isEnabled = remainingTimeForWatchAd <= 0
    val label = stringResource(R.string.watch_ad_chat_text)

    // Same bar shape and bottom inset as ChatInputComponent, so swapping the two does not shift
    // the messages above.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = primary800,
                shape = RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp)
            )
            .padding(start = 16.dp, end = 16.dp, top = 8.dp)
            .padding(
                bottom = 8.dp + BottomAppBarDefaults.windowInsets.asPaddingValues().calculateBottomPadding()
            ),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .alpha(if (isEnabled) 1f else 0.5f)
                .clip(RoundedCornerShape(50))
                .background(
                    brush = Brush.linearGradient(
                        listOf(primary, primaryGradient),
                        start = Offset.Zero,
                        end = Offset.Infinite
                    )
                )
                .defaultClickable(enabled = isEnabled) {
                    coroutineScope.launch { onWatchAdClick() }
                }
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            AutoResizedText(
                text = if (isEnabled) label else "$label (${remainingTimeForWatchAd}s)",
                style = nunitoBoldTextStyle.copy(
                    color = white,
                    fontSize = getNSp(18)
                )
            )
        }
    }
}
