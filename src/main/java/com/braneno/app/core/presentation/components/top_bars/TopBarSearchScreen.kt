package com.braneno.app.core.presentation.components.top_bars

import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.braneno.app.core.presentation.components.BalanceComponent
import com.braneno.app.core.presentation.components.NavigationBackButton
import com.braneno.app.ui.theme.Background
import com.braneno.app.ui.theme.White

/**
 * The title slot is empty, so the bar holds only the back button at the start and the balance at
 * the end.
 */
@Composable
fun TopBarSearchScreen(
    userBalance: Int,
    onBackClick: () -> Unit,
) {
    // The transparent container lets the screen behind show through the bar.
    TopAppBar(
        title = { },
        navigationIcon = {
            NavigationBackButton(
                onBackClick = onBackClick,
            )
        },
        actions = {
            BalanceComponent(
                userBalance = userBalance,
            )
        },
        colors = TopAppBarColors(
            containerColor = Color.Transparent,
            scrolledContainerColor = Background,
            navigationIconContentColor = White,
            titleContentColor = Background,
            actionIconContentColor = White,
        ),
    )
}
