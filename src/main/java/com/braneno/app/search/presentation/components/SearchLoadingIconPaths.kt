/*
 * Holds the search icon's vector shapes as PathNode lists, parsed from SVG path syntax by
 * addPathNodes and built once when the object is first used. The stars are all built the same way,
 * as four quadratic curves around a centre point.
 */
package com.braneno.app.search.presentation.components

import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.graphics.vector.addPathNodes

/**
 * Shapes of the search icon in its 203x216 viewport: a magnifying glass (ring, two glitters and a
 * handle) around the lens centre at 102,101, and four-point stars around the pivots
 * SearchLoadingAnimation scales them about.
 */
object SearchLoadingIconPaths {
    /**
     * Two closed circles of radius 70 and 56 about 102,101. The inner one uses the opposite sweep
     * flag, so it winds the other way and the middle is left open when filled. The result is a
     * ring 70 - 56 = 14 units wide.
     */
    val borderPath: List<PathNode> = addPathNodes("M32,101 A70,70 0 1,1 172,101 A70,70 0 1,1 32,101 Z M46,101 A56,56 0 1,0 158,101 A56,56 0 1,0 46,101 Z")

    /**
     * A quarter band that starts at 62,101, runs along radius 40 up to 102,61, steps in to 102,69,
     * and returns along radius 32, making it 8 units thick.
     */
    val glitterBigPath: List<PathNode> = addPathNodes("M62,101 A40,40 0 0,1 102,61 L102,69 A32,32 0 0,0 70,101 Z")

    /**
     * A small circle of radius 6 centred at 128,78.
     */
    val glitterSmallPath: List<PathNode> = addPathNodes("M122,78 A6,6 0 1,1 134,78 A6,6 0 1,1 122,78 Z")

    /**
     * A closed four-sided shape that runs from 150,142 down and to the right to 190,182.
     */
    val handlePath: List<PathNode> = addPathNodes("M150,142 L190,182 L180,192 L140,152 Z")

    /**
     * Every curve's control point is the star's centre, so the four points are sharp. star_1_1 is
     * centred at 115,54.5 and reaches 12 units out on each side.
     */
    val star_1_1: List<PathNode> = addPathNodes("M115,42.5 Q115,54.5 127,54.5 Q115,54.5 115,66.5 Q115,54.5 103,54.5 Q115,54.5 115,42.5 Z")

    val star_1_2: List<PathNode> = addPathNodes("M128,37.5 Q128,42.5 133,42.5 Q128,42.5 128,47.5 Q128,42.5 123,42.5 Q128,42.5 128,37.5 Z")

    val star_2_1: List<PathNode> = addPathNodes("M159.5,8.5 Q159.5,18.5 169.5,18.5 Q159.5,18.5 159.5,28.5 Q159.5,18.5 149.5,18.5 Q159.5,18.5 159.5,8.5 Z")

    val star_2_2: List<PathNode> = addPathNodes("M44,87 Q44,95 52,95 Q44,95 44,103 Q44,95 36,95 Q44,95 44,87 Z")

    val star_2_3: List<PathNode> = addPathNodes("M71.5,117.5 Q71.5,123.5 77.5,123.5 Q71.5,123.5 71.5,129.5 Q71.5,123.5 65.5,123.5 Q71.5,123.5 71.5,117.5 Z")

    val star_3_1: List<PathNode> = addPathNodes("M114.5,49.5 Q114.5,59.5 124.5,59.5 Q114.5,59.5 114.5,69.5 Q114.5,59.5 104.5,59.5 Q114.5,59.5 114.5,49.5 Z")

    val star_3_2: List<PathNode> = addPathNodes("M69,93 Q69,101 77,101 Q69,101 69,109 Q69,101 61,101 Q69,101 69,93 Z")
}
