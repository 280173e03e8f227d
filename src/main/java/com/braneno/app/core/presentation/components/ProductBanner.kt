/*
 * Shows a drawable as a clickable banner with rounded corners, scaled with ContentScale.Fit so the
 * whole image stays visible without cropping.
 */
package com.braneno.app.core.presentation.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.braneno.app.core.presentation.anim.defaultClickable

@Composable
fun ProductBanner(
    modifier: Modifier,
    @DrawableRes imageRes: Int,
    onClick: () -> Unit,
) {
    // clip comes before defaultClickable in the chain, so the click area's drawing is also cut to
    // the 12dp rounded corners; aspectRatio(5.2f) sets the width to 5.2 times the height, so an
    // 80dp height gives 416dp and a 96dp height gives about 499dp.
    Image(
        painter = painterResource(imageRes),
        contentDescription = "banner",
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .aspectRatio(5.2f)
            .heightIn(min = 80.dp, max = 96.dp)
            .width(IntrinsicSize.Max)
            .defaultClickable(onClick = { onClick() }),
        contentScale = ContentScale.Fit,
    )
}
