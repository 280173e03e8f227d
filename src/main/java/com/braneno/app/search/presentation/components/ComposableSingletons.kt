/*
 * Holds prebuilt composable lambdas for an animated vector loading icon and for a text label. The
 * first object's four one-path lambdas each draw one white part of the magnifying glass from
 * SearchLoadingIconPaths. `lambda-5` drives all motion from one infinite transition with a 4000 ms
 * cycle and calls those four inside nested groups, so it must run inside a vector-building scope.
 * Each star group uses one animated value as both scale and fill alpha, so every star grows and
 * fades in together. The second object emits a centered bold white label from a string resource.
 */
package com.braneno.app.search.presentation.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.Group
import androidx.compose.ui.graphics.vector.Path
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.white
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import kotlin.math.cos
import kotlin.math.sin

internal object `ComposableSingletons$SearchLoadingAnimationKt` {
    /**
     * Fully opaque fill; this lambda carries no transform of its own, so it moves only with the
     * group that calls it.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
            Path(
                pathData = SearchLoadingIconPaths.borderPath,
                fill = SolidColor(Color.White)
            )
    }

    /**
     * Drawn at 0.8 fill alpha inside a group that spins and scales it about a pivot.
     */
    internal val `lambda-2`: @Composable () -> Unit = {
            Path(
                pathData = SearchLoadingIconPaths.glitterBigPath,
                fill = SolidColor(Color.White),
                fillAlpha = 0.8f
            )
    }

    /**
     * Same as the big glitter but fainter, at 0.6 fill alpha.
     */
    internal val `lambda-3`: @Composable () -> Unit = {
            Path(
                pathData = SearchLoadingIconPaths.glitterSmallPath,
                fill = SolidColor(Color.White),
                fillAlpha = 0.6f
            )
    }

    /**
     * The path is both filled and stroked with a 4-unit line, so the handle draws thicker than its
     * fill outline alone.
     */
    internal val `lambda-4`: @Composable () -> Unit = {
            Path(
                pathData = SearchLoadingIconPaths.handlePath,
                fill = SolidColor(Color.White),
                stroke = SolidColor(Color.White),
                strokeLineWidth = 4f,
            )
    }

    /**
     * Both Float parameters are ignored, so the output depends only on the transition clock.
     * Rotation runs linearly from 0 to 360 and restarts each 4000 ms cycle. glassSize runs from
     * 0.6 to 1.1 and then reverses, so one out-and-back takes 8000 ms, during which the glass
     * makes two turns.
     */
    internal val `lambda-5`: @Composable (Float, Float) -> Unit = { _, _ ->
        val infiniteTransition = rememberInfiniteTransition(label = "")
        val duration = 4000
        val rotationAngle by infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(
                animation = tween(duration, easing = LinearEasing)
            ),
            label = "",
        )
        val glassSize by infiniteTransition.animateFloat(
            initialValue = 0.6f,
            targetValue = 1.1f,
            animationSpec = infiniteRepeatable(
                animation = tween(duration, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse
            ),
            label = "",
        )

        val star1Alpha by infiniteTransition.animateFloat(
            initialValue = 0f, targetValue = 0f,
            animationSpec = infiniteRepeatable(
                keyframes {
                    // star1 stays at 0 until 1500 ms, peaks at 1 at 2000 ms, is back to 0 at 2500
                    // ms and holds 0 to the end of the cycle.
                    durationMillis = duration
                    0f at 0
                    0f at duration * 3 / 8
                    1f at duration / 2
                    0f at duration * 5 / 8
                }
            ),
            label = ""
        )
        val star2Alpha by infiniteTransition.animateFloat(
            initialValue = 0f, targetValue = 0f,
            animationSpec = infiniteRepeatable(
                keyframes {
                    // With integer math the keyframes fall at 2750, 3000 and 3500 ms, so star2
                    // flashes after star1 has faded.
                    durationMillis = duration
                    0f at 0
                    0f at duration * 11 / 16
                    1f at duration * 3 / 4
                    0f at duration * 7 / 8
                }
            ),
            label = ""
        )
        val star3Alpha by infiniteTransition.animateFloat(
            initialValue = 0f, targetValue = 0f,
            animationSpec = infiniteRepeatable(
                keyframes {
                    // duration/8 is 500 and duration/4 is 1000, so star3 flashes first in each
                    // cycle, ahead of star1 at 2000 ms and star2 at 3000 ms.
                    durationMillis = duration
                    0f at 0
                    1f at duration/8
                    0f at duration/4
                }
            ),
            label = ""
        )
        val angleInRadians = Math.toRadians(rotationAngle.toDouble()).toFloat()
        // The magnifying glass orbits on a circle of radius 30 around its origin
        Group(
            name = "magnifyingGlass",
            translationX = 30 * cos(angleInRadians),
            translationY = 30 * sin(angleInRadians)
        ) {
            // The border has no transform of its own, so it follows only the orbit. For example,
            // at 90 degrees the orbit offset is (0, 30).
            Group(name = "border") {
                `lambda-1`()

            }
            // Spins three times as fast as the orbit, three full turns per cycle, about (102,
            // 101), while scaling with glassSize.
            Group(
                name = "glitterBig",
                rotation = rotationAngle * 3,
                pivotX = 102f,
                pivotY = 101f,
                scaleX = glassSize,
                scaleY = glassSize
            ) {
                `lambda-2`()
            }
            // Shares the big glitter's pivot and scale but spins at twice the orbit rate, so the
            // two glitters drift against each other.
            Group(
                name = "glitterSmall",
                rotation = rotationAngle * 2,
                pivotX = 102f,
                pivotY = 101f,
                scaleX = glassSize,
                scaleY = glassSize
            ) { `lambda-3`() }
            // The handle is neither rotated nor scaled, so it keeps its shape and only orbits.
            Group(name = "handle") { `lambda-4`()}
        }
        Group(
            name = "star_1",
            pivotX = 115f,
            pivotY = 54.5f,
            scaleX = star1Alpha,
            scaleY = star1Alpha
        ) {
            // Both paths share star1Alpha. At 0 the group collapses to its pivot (115, 54.5) and
            // draws nothing, so the star pops out of that point.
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
        Group(name = "star_2") {
            // The star groups sit outside the magnifyingGlass group, so they stay fixed while the
            // glass orbits. Each part scales about its own pivot, so the parts grow in place
            // rather than from one shared center.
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
            // star3 uses the same scheme, with pivots at (114.5, 59.5) and (69, 101).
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
}

internal object `ComposableSingletons$SelectedStreamerComponentKt` {
    /**
     * Because of the RowScope receiver, this lambda fits any Row-scoped content slot. The font
     * size comes from getNSp(20) and the color from the theme's white.
     */
    internal val `lambda-1`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.next),
            textAlign = TextAlign.Center,
            style = nunitoBoldTextStyle.copy(
                color = white,
                fontSize = getNSp(20)
            )
        )
    }
}
