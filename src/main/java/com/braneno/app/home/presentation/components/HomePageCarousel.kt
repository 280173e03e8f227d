/*
 * Renders the home background as a full-size HorizontalPager over a fixed list of drawables, with
 * a translucent box stacked on top. The page count comes from carouselImages, so adding or
 * removing a drawable there changes the pages without other edits.
 */
package com.braneno.app.home.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import com.braneno.app.R
import com.braneno.app.ui.theme.transparent40

/**
 * The list order is the page order: index 0 is the first page shown.
 */
private val carouselImages = listOf(
    R.drawable.k1,
    R.drawable.k2,
    R.drawable.e3,
    R.drawable.k4,
    R.drawable.k5,
    R.drawable.e6,
)

/**
 * Full-screen background of the home page: the carousel images, one page at a time, swiped
 * sideways. The page is dimmed so the controls drawn above it stay readable.
 */
@Composable
fun HomePageCarousel() {
    // pageCount is a lambda that the pager reads. The list is fixed, so it stays at six.
    val pagerState = rememberPagerState(pageCount = { carouselImages.size })

    // The Box stacks its children in order, so the overlay drawn later lies over the pager.
    Box(modifier = Modifier.fillMaxSize()) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { page ->
            Image(
                painter = painterResource(carouselImages[page]),
                contentDescription = "carousel",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        // The overlay has no pointer handling of its own, so swipes pass through it to the pager
        // below. It covers every page with transparent40.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(transparent40)
        )
    }
}
