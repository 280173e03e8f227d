/*
 * Draws the top bar for the authentication screens, with a logo image as the title, a back button
 * in the navigation slot and an empty 48dp box in the actions slot. The caller supplies the
 * current route string and the back handler. The route and the build flavor decide whether the
 * button is visible, and the handler is passed on unchanged to NavigationBackButton.
 */
package com.braneno.app.core.presentation.components.top_bars

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.braneno.app.LandingScreenRoute
import com.braneno.app.R
import com.braneno.app.RegisterScreenRoute
import com.braneno.app.core.domain.models.enums.AppSource
import com.braneno.app.core.presentation.components.NavigationBackButton

/**
 * TopAppBar is marked experimental in Material3, so using it requires this opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AuthTopBar(
    route: String?,
    onBackPressed: () -> Unit,
) {
    // Back button only shows on FunLive builds, and not on the landing or register screens
    val isBackButtonVisible = route?.let {
        // Routes are matched by fully qualified class name, so the route must be in that form. A
        // null route makes let return null, and "== true" turns that into false, which hides the
        // button.
        route !in listOf(
            LandingScreenRoute::class.java.name,
            RegisterScreenRoute::class.java.name,
        )
    } == true && AppSource.fromFlavor() == AppSource.FunLive
    // The transparent container lets the screen behind show through. The bar takes 20% of the
    // available height, and the logo sits 48dp below its top.
    TopAppBar(
        title = {
            Image(
                painter = painterResource(id = R.drawable.ic_logo_text),
                contentDescription = "Funlive Discover Image",
                modifier = Modifier
                    .padding(top = 48.dp)
                    .fillMaxSize(),
                alignment = Alignment.Center,
                contentScale = ContentScale.Fit
            )
        },
        modifier = Modifier
            .fillMaxHeight(0.2f)
            .padding(vertical = 8.dp),
        navigationIcon = {
            NavigationBackButton(isBackButtonVisible, onBackPressed)
        },
        actions = {
            Box(
                modifier = Modifier
                    .size(48.dp)
            )
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
    )
}
