package com.braneno.app.core.presentation.components

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary
import com.braneno.app.ui.theme.primaryGradient
import com.braneno.app.ui.theme.white
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * What the rewarded ad is watched for; each type has its own label.
 */
enum class WatchAdButtonType(@StringRes val text: Int) {
    Download(R.string.watch_ad_download_text),
    FreeCall(R.string.watch_ad_random_call_text),
    PaidMedia(R.string.paid_media_watch_ad_to_get_button_text),
}

/**
 * Gradient pill that offers a rewarded ad. A tap runs onClick in the given scope, so a suspend
 * callback can wait for the ad. Once ads were watched for the media, the label shows how many.
 */
@Composable
fun WatchAdButton(
    scope: CoroutineScope,
    type: WatchAdButtonType,
    modifier: Modifier = Modifier,
    watchedAdNumber: Int = 0,
    onClick: suspend () -> Unit,
) {
    val label = stringResource(type.text)

    Box(
        modifier = modifier
            .fillMaxWidth(0.8f)
            .height(64.dp)
            .clip(RoundedCornerShape(50))
            .background(
                brush = Brush.linearGradient(
                    listOf(primary, primaryGradient),
                    start = Offset.Zero,
                    end = Offset.Infinite
                )
            )
            .defaultClickable {
                scope.launch { onClick() }
            }
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        AutoResizedText(
            text = if (watchedAdNumber > 0) "$label ($watchedAdNumber)" else label,
            style = nunitoBoldTextStyle.copy(
                color = white,
                fontSize = getNSp(24)
            )
        )
    }
}
