/*
 * Shows a streamer's profile photo in one of three forms. With no streamer name it draws only an
 * empty box that keeps the layout space. With no URL it draws a bundled default avatar. Otherwise
 * it loads the remote image through Coil and cropped to fill, with a fading placeholder on top.
 */
package com.braneno.app.core.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter

import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material.fade
import com.google.accompanist.placeholder.placeholder
import com.braneno.app.R
import com.braneno.app.core.domain.utils.ImageRequestable
import com.braneno.app.ui.theme.background

@Composable
fun StreamerProfilePhotoComponent(
	modifier: Modifier,
	name: String?,
	contentDescription: String?,
	imageUrl: String?,
) {
	
	// Without a streamer only the space is kept
	if (name == null) {
		Box(modifier = modifier)
	} else {
		
		// The painter is created before the URL check, so it is remembered even when the default
		// avatar is drawn instead.
		val painter = rememberAsyncImagePainter(ImageRequestable(imageUrl).getImageRequest())
		
		// Reading the state during composition recomposes this component as the load moves from
		// Loading to Success or Error.
		val painterState = painter.state
		
		// A null URL skips the remote painter entirely and uses the bundled drawable.
		if (imageUrl == null) {
			Image(
				painter = painterResource(R.drawable.ic_default_man),
				contentDescription = "no pp",
				modifier = modifier,
			)
		} else {
			Image(
				painter = painter,
				contentDescription = contentDescription,
				// Placeholder stays visible while loading and after a failed load
				modifier = modifier.placeholder(
					visible = painterState is AsyncImagePainter.State.Loading || painterState is AsyncImagePainter.State.Error,
					color = background,
					highlight = PlaceholderHighlight.fade()
				),
				contentScale = ContentScale.Crop
			)
		}
	}
}
