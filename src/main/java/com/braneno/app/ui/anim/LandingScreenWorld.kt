/*
 * Shows the world raw resource as a Lottie animation that loops forever in a square box, the same
 * way as the video icon but at 64 dp.
 */
package com.braneno.app.ui.anim

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.braneno.app.R

@Composable
fun LandingScreenWorld(){
    // The delegated composition is null while the resource loads, so the animation has nothing to
    // play until loading finishes.
    val landingScreenWorld by rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.world)
    )
    LottieAnimation(
        composition = landingScreenWorld,
        modifier = Modifier
            .height(64.dp)
            .aspectRatio(1f),
        iterations = LottieConstants.IterateForever
    )
}
