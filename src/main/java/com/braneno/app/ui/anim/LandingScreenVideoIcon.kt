/*
 * Shows the video_icon raw resource as a Lottie animation that loops forever in a square box,
 * loading the composition once and keeping it across recompositions.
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
fun LandingScreenVideoIcon(){
    val landingScreenCamera by rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.video_icon)
    )
    // A height of 96 dp with aspectRatio(1f) sets the width to match, giving a 96 by 96 dp box.
    LottieAnimation(
        composition = landingScreenCamera,
        modifier = Modifier
            .height(96.dp)
            .aspectRatio(1f),
        iterations = LottieConstants.IterateForever
    )
}
