/*
 * Builds a top app bar for a search screen that shows no title. A back button in the navigation
 * slot calls onBackClick, and the actions slot shows the user's balance through BalanceComponent.
 * The bar is transparent until content scrolls under it, then takes the theme background colour.
 */
package com.braneno.app.core.presentation.components.top_bars

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.braneno.app.core.presentation.components.BalanceComponent
import com.braneno.app.core.presentation.components.NavigationBackButton
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.white

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopBarSearchScreen(
    userBalance: Int,
    onBackClick: () -> Unit,
) {
    // The TopAppBarColors constructor needs every colour set directly. The icons are white, and
    // since the title slot is empty, titleContentColor has nothing visible to colour.
    TopAppBar(
        title = { },
        navigationIcon = {
            NavigationBackButton(
                onClick = onBackClick,
            )
        },
        actions = {
            BalanceComponent(
                balance = userBalance,
            )
        },
        colors = TopAppBarColors(
            containerColor = Color.Transparent,
            scrolledContainerColor = background,
            navigationIconContentColor = white,
            titleContentColor = background,
            actionIconContentColor = white,
        ),
    )
}
