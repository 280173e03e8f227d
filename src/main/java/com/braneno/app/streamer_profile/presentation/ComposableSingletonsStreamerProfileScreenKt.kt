package com.braneno.app.streamer_profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.braneno.app.ui.theme.background

// Full-width 140dp block in the theme background color, used as a list item.
val profileHeaderSpacer: @Composable LazyItemScope.() -> Unit = {
  Box(
    Modifier
      .fillMaxWidth()
      .height(140.dp)
      .background(color = background),
  )
}
