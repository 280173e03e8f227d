/*
 * Draws an animated search loading indicator. A white magnifying glass circles inside a vector
 * image while glitter spins in its lens, and three sets of stars flash at staggered times. A
 * preview sets it in a half-circle that sits on top of a tinted card with a message. One infinite
 * transition inside the vector painter's content produces every animated value. Each frame those
 * values are read as group translations, rotations, scales and path alphas, so no caller has to
 * start or stop anything. Path shapes come from SearchLoadingIconPaths and are only arranged and
 * moved here.
 */
package com.braneno.app.search.presentation.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.Group
import androidx.compose.ui.graphics.vector.Path
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary
import kotlin.math.cos
import kotlin.math.sin

/**
 * Shows the painter at its default size of 100 by 104 dp, which maps the 203 by 216 viewport, so
 * every pivot and translation below is in viewport units, not dp; autoMirror flips the drawing in
 * right-to-left layouts.
 */
@Preview
@Composable
fun SearchLoadingAnimation() {
    val imageVector = rememberVectorPainter(
        defaultWidth = 100.dp,
        defaultHeight = 104.dp,
        viewportWidth = 203f,
        viewportHeight = 216f,
        autoMirror = true
    ) { _, _ ->
        // Both Float arguments are ignored. One infinite transition drives every value below.
        val infiniteTransition = rememberInfiniteTransition(label = "")
        // Shared period in milliseconds: one full orbit of the glass and one full cycle of every
        // star. Keyframe times are fractions of it computed in integer math by multiplying first,
        // so duration * 3 / 8 is 1500, while writing 3 / 8 first would give 0.
        val duration = 4000
        val rotationAngle by infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(
                animation = tween(duration, easing = LinearEasing)
            ),
            label = "",
        )
        // Reverse mode grows the lens content from 0.6 to 1.1 over 4000 ms and shrinks it back
        // over the next 4000 ms, so its period is 8000 ms, twice that of the rotation, and both
        // line up again only every second orbit.
        val glassSize by infiniteTransition.animateFloat(
            initialValue = 0.6f,
            targetValue = 1.1f,
            animationSpec = infiniteRepeatable(
                animation = tween(duration, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse
            ),
            label = "",
        )

        // Initial and target are both 0, so each cycle starts and ends invisible and only the
        // keyframes decide when the star shows: with duration 4000, star 1 is hidden until 1500
        // ms, full at 2000 ms and hidden again from 2500 ms.
        val star1Alpha by infiniteTransition.animateFloat(
            initialValue = 0f, targetValue = 0f,
            animationSpec = infiniteRepeatable(
                keyframes {
                    durationMillis = duration
                    0f at 0
                    0f at duration * 3 / 8
                    1f at duration / 2
                    0f at duration * 5 / 8
                }
            ),
            label = ""
        )
        // Star set 2 flashes later in the same cycle: hidden until 2750 ms, full at 3000 ms,
        // hidden from 3500 ms.
        val star2Alpha by infiniteTransition.animateFloat(
            initialValue = 0f, targetValue = 0f,
            animationSpec = infiniteRepeatable(
                keyframes {
                    durationMillis = duration
                    0f at 0
                    0f at duration * 11 / 16
                    1f at duration * 3 / 4
                    0f at duration * 7 / 8
                }
            ),
            label = ""
        )
        // Star set 3 flashes first, full at 500 ms and hidden from 1000 ms, so the three sets
        // light up one after another with no overlap.
        val star3Alpha by infiniteTransition.animateFloat(
            initialValue = 0f, targetValue = 0f,
            animationSpec = infiniteRepeatable(
                keyframes {
                    durationMillis = duration
                    0f at 0
                    1f at duration/8
                    0f at duration/4
                }
            ),
            label = ""
        )
        // Sine and cosine need radians. The viewport's y axis points down, so at 0 degrees the
        // glass is shifted 30 units right and at 90 degrees 30 units down, which makes it travel
        // clockwise in a left-to-right layout.
        val angleInRadians = Math.toRadians(rotationAngle.toDouble()).toFloat()
        // The magnifying glass orbits on a circle of radius 30 around its origin
        Group(
            name = "magnifyingGlass",
            translationX = 30 * cos(angleInRadians),
            translationY = 30 * sin(angleInRadians)
        ) {
            // Border and handle carry no transform of their own, so they only follow the orbit.
            Group(name = "border") {
                Path(
                    pathData = SearchLoadingIconPaths.borderPath,
                    fill = SolidColor(Color.White)
                )

            }
            // Turns three times per orbit, 1080 degrees every 4000 ms, and scales with glassSize.
            // Both happen about the point (102, 101), so the glitter spins and breathes in place
            // rather than swinging around the viewport origin.
            Group(
                name = "glitterBig",
                rotation = rotationAngle * 3,
                pivotX = 102f,
                pivotY = 101f,
                scaleX = glassSize,
                scaleY = glassSize
            ) {
                Path(
                    pathData = SearchLoadingIconPaths.glitterBigPath,
                    fill = SolidColor(Color.White),
                    fillAlpha = 0.8f
                )
            }
            // Same pivot and scale as the big glitter but only two turns per orbit, so the two
            // layers drift against each other; being drawn later, it paints over the big one.
            Group(
                name = "glitterSmall",
                rotation = rotationAngle * 2,
                pivotX = 102f,
                pivotY = 101f,
                scaleX = glassSize,
                scaleY = glassSize
            ) {
                Path(
                    pathData = SearchLoadingIconPaths.glitterSmallPath,
                    fill = SolidColor(Color.White),
                    fillAlpha = 0.6f
                )
            }
            // Filled and also stroked 4 units wide in the same white; the stroke is centred on the
            // path, so the outline grows 2 units on each side.
            Group(name = "handle") {
                Path(
                    pathData = SearchLoadingIconPaths.handlePath,
                    fill = SolidColor(Color.White),
                    stroke = SolidColor(Color.White),
                    strokeLineWidth = 4f,
                )
            }
        }
        // Using the alpha as scale too makes the star grow from a point about its pivot while
        // fading in and shrink while fading out; at 0 it is both zero-sized and transparent. The
        // star groups sit outside magnifyingGlass, so they stay still while the glass moves.
        Group(
            name = "star_1",
            pivotX = 115f,
            pivotY = 54.5f,
            scaleX = star1Alpha,
            scaleY = star1Alpha
        ) {
            Path(
                pathData = SearchLoadingIconPaths.star_1_1,
                fill = SolidColor(Color.White),
                fillAlpha = star1Alpha
            )
            Path(
                pathData = SearchLoadingIconPaths.star_1_2,
                fill = SolidColor(Color.White),
                fillAlpha = star1Alpha
            )
        }
        // Each star gets its own subgroup because each needs its own pivot to scale about, while
        // all three share star2Alpha and so appear together.
        Group(name = "star_2") {
            Group(
                name = "star_2_1",
                pivotX = 159.5f,
                pivotY = 18.5f,
                scaleX = star2Alpha,
                scaleY = star2Alpha
            ) {
                Path(
                    pathData = SearchLoadingIconPaths.star_2_1,
                    fill = SolidColor(Color.White),
                    fillAlpha = star2Alpha
                )
            }
            Group(
                name = "star_2_2",
                pivotX = 44f,
                pivotY = 95f,
                scaleX = star2Alpha,
                scaleY = star2Alpha
            ) {
                Path(
                    pathData = SearchLoadingIconPaths.star_2_2,
                    fill = SolidColor(Color.White),
                    fillAlpha = star2Alpha
                )
            }
            Group(
                name = "star_2_3",
                pivotX = 71.5f,
                pivotY = 123.5f,
                scaleX = star2Alpha,
                scaleY = star2Alpha
            ) {
                Path(
                    pathData = SearchLoadingIconPaths.star_2_3,
                    fill = SolidColor(Color.White),
                    fillAlpha = star2Alpha
                )
            }
        }
        Group(name = "star_3") {
            Group(
                name = "star_3_1",
                pivotX = 114.5f,
                pivotY = 59.5f,
                scaleX = star3Alpha,
                scaleY = star3Alpha
            ) {
                Path(
                    pathData = SearchLoadingIconPaths.star_3_1,
                    fill = SolidColor(Color.White),
                    fillAlpha = star3Alpha
                )
            }
            Group(
                name =  "star_3_2",
                pivotX = 69f,
                pivotY = 101f,
                scaleX = star3Alpha,
                scaleY = star3Alpha
            ) {
                Path(
                    pathData = SearchLoadingIconPaths.star_3_2,
                    fill = SolidColor(Color.White),
                    fillAlpha = star3Alpha
                )
            }
        }
    }
    Image(
        painter = imageVector,
        contentDescription = "Jellyfish"
    )
}

/**
 * Preview layout: a tinted rounded card holding the searching message, a half-circle of the same
 * tint resting on the card's top edge, and the animation drawn inside that half-circle.
 */
@Composable
@Preview
fun SearchLoadingAnimationPreview() {
    Box(modifier = Modifier.fillMaxSize().background(color = Color.Transparent), contentAlignment = Alignment.BottomCenter) {
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 64.dp)
                .fillMaxWidth(0.8f), contentAlignment = Alignment.TopCenter
        ) {
            // Padding before height leaves a 64 dp gap above a 128 dp card, 192 dp in total. The
            // gap equals the radius of the 128 dp circle below, so the circle's centre falls on
            // the card's top edge. The second padding pushes the text down into the card's lower
            // 64 dp.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 64.dp)
                    .height(128.dp)
                    .background(
                        color = primary.copy(alpha = 0.4f),
                        shape = RoundedCornerShape(16.dp)
                    )
                    .padding(top = 64.dp), contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = stringResource(R.string.search_screen_searching_message),
                    modifier = Modifier.fillMaxSize(),
                    style = nunitoBoldTextStyle.copy(color = Color.White, fontSize = 20.getNSp()),
                    textAlign = TextAlign.Center
                )
            }
            // Offscreen compositing gives this box its own layer, so the DstOut line erases only
            // the circle's pixels and leaves the card underneath intact.
            Box(
                modifier = Modifier
                    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                    .drawWithContent {
                        // drawContent paints the background circle, because modifiers after
                        // drawWithContent form its content. The line is centred at 3/4 height with
                        // a stroke of half the height, so it covers from 1/2 to full height. For
                        // the 128 dp circle (104 plus 12 on each side) that is 64 to 128 dp,
                        // exactly the part that would overlap the card.
                        drawContent()

                        // Cut away the bottom half of the circle
                        drawLine(
                            color = Color.Black,
                            start = Offset(0f, size.height * 3/4),
                            end = Offset(size.width, 3*size.height / 4),
                            strokeWidth = size.height / 2,
                            blendMode = BlendMode.DstOut
                        )
                    }
                    .background(
                        color = primary.copy(alpha = 0.4f),
                        shape = CircleShape
                    )
                    .padding(12.dp)
                    .size(104.dp)
            )
            // Drawn last, so the animation paints over both the circle and the card. Its 12 dp
            // padding around the 100 by 104 dp painter gives a 124 by 128 dp box, close to the
            // circle's 128 dp square. Because it is top-aligned, the lower half of the glass's
            // area shows over the card.
            Box(
                modifier = Modifier.padding(12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                SearchLoadingAnimation()
            }
        }
    }
}
