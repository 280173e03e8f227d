package com.braneno.app.search.presentation.components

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary

@Preview
@Composable
fun SearchLoadingAnimation() {
    // The 203×216 viewport is scaled to 100×104dp. autoMirror flips the drawing in right-to-left
    // layouts.
    val imageVector = rememberVectorPainter(
        defaultWidth = 100.dp,
        defaultHeight = 104.dp,
        viewportWidth = 203f,
        viewportHeight = 216f,
        autoMirror = true
    ) { _, _ ->
    }
    Image(
        painter = imageVector,
        contentDescription = "Jellyfish"
    )
}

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
            // The top padding of 64dp equals half the 128dp circle, so the card's top edge meets
            // the circle's centre. The inner 64dp padding places the text in the card's lower
            // half.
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
            // Offscreen compositing keeps the DstOut erase inside this layer's own pixels; without
            // it the cut would also clear the translucent card drawn underneath.
            Box(
                modifier = Modifier
                    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                    .drawWithContent {
                        // The circle background is drawn by drawContent because drawWithContent
                        // sits before background in the chain. Box is 104 + 2×12 = 128dp, so the
                        // line at y = 96 with stroke 64 spans 64..128.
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
            // The 12dp inset matches the circle's padding, so the 100×104dp image sits inside the
            // circle's 104dp inner area.
            Box(
                modifier = Modifier.padding(12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                SearchLoadingAnimation()
            }
        }
    }
}
