package com.braneno.app.home.presentation.components

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.braneno.app.core.presentation.anim.defaultClickable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

/**
 * A composable function that represents a product badge with an image and a click listener.
 *
 * @param modifier The modifier to be applied to the composable.
 * @param image The resource ID of the image to be displayed.
 * @param onClick The callback to be invoked when the badge is clicked.
 */
@Composable
fun ProductBadgeComponent(
    modifier: Modifier,
    @DrawableRes image: Int,
    onClick: () -> Unit,
) {

    // Saved across recreation, so a badge that has already slid in stays shown instead of
    // animating again.
    var isVisible by rememberSaveable { mutableStateOf(false) }

    // Starts false and flips after 250 ms so AnimatedVisibility sees a change and plays the slide;
    // a badge that starts visible would appear without animating.
    LaunchedEffect(Unit){
        coroutineScope {
            delay(250)
            isVisible = true
        }
    }

    // The slide starts half the badge's own width to the left, e.g. -52 dp for the 104 dp image.
    AnimatedVisibility(
        visible = isVisible,
        enter = slideInHorizontally(initialOffsetX = { -it / 2 }),
        modifier = modifier
    ) {
        Image(
            painter = painterResource(id = image),
            contentDescription = "product badge",
            modifier = Modifier
                .defaultClickable(pressScaleFactor = 1f, onClick = { onClick() })
                .size(104.dp)
        )
    }

}
