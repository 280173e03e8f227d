/*
 * Shows a clickable badge image that slides in from the right about 250 ms after it first enters
 * composition. Each tap is passed to onClick.
 */
package com.braneno.app.home.presentation.components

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
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

import com.braneno.app.R
import com.braneno.app.core.presentation.anim.defaultClickable

@Composable
fun PopularBadgeComponent(modifier: Modifier, onClick: () -> Unit) {
    // rememberSaveable keeps isVisible true across recomposition and configuration changes. Once
    // shown, the badge starts visible and does not replay the slide.
    var isVisible by rememberSaveable { mutableStateOf(false) }
    // Slide the badge in shortly after first composition
    LaunchedEffect(key1 = Unit) {
        coroutineScope {
            delay(250)
            isVisible = true
        }
    }
    // An initialOffsetX of it / 2 starts the badge half its own width to the right and slides it
    // into place, for example about 52 dp for the 104 dp image.
    AnimatedVisibility(
        visible = isVisible,
        modifier = modifier,
        enter = slideInHorizontally(initialOffsetX = { it / 2 }),
    ) {
        Image(
            painter = painterResource(R.drawable.ic_populars),
            contentDescription = "populars",
            modifier =
                Modifier
                    .defaultClickable(pressScaleFactor = 1f) { onClick() }
                    .size(104.dp),
        )
    }
}
