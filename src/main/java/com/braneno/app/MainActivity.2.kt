package com.braneno.app

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.braneno.app.core.domain.models.enums.StoreType
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.components.BottomBar
import com.braneno.app.core.presentation.components.top_bars.AuthTopBar
import com.braneno.app.core.presentation.components.top_bars.TopBarDiscoveryScreen
import com.braneno.app.core.presentation.components.top_bars.TopBarSearchScreen
import com.braneno.app.core.presentation.popups.product_popup.ProductPopupType
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.nunitoSemiBoldTextStyle
import com.braneno.app.ui.theme.white

import unnamed.TopBarTabScreen

@Composable
fun LoadingState(
    innerPadding: PaddingValues,
    hasConnectionError: Boolean
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(background)
            .padding(innerPadding),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_logo_text),
            contentDescription = "Funlive Discover Image",
            modifier = Modifier
                .weight(
                    weight = 1f,
                    fill = false
                )
                .fillMaxWidth(fraction = 0.65f),
            alignment = Alignment.Center,
            contentScale = ContentScale.Fit
        )
        // The logo stays centred alone until a connection error adds the message below it.
        if (hasConnectionError) {
            val connectionMessage = stringResource(R.string.connection_error)
            val style = nunitoSemiBoldTextStyle.copy(
                color = white,
                fontSize = getNSp(18)
            )
            Text(
                text = connectionMessage,
                modifier = Modifier.padding(bottom = 16.dp),
                textAlign = TextAlign.Center,
                style = style
            )
        }
    }
}

@Composable
private fun NavHostController.TopBar(
    type: TopBarType?,
    title: String?,
    count: Int?,
    onShowStore: (StoreType) -> Unit
) {

    when (type) {
        TopBarType.Auth -> {
            AuthTopBar(
                title = title,
                onBackClick = { popBackStack() }
            )
        }

        TopBarType.SearchScreen -> {
            TopBarSearchScreen(
                count = count ?: 0,
                onClose = { popBackStack() }
            )
        }

        TopBarType.ChatBoxScreen -> {
            TopBarTabScreen(title = stringResource(id = R.string.chat_box_screen_title))
        }

        TopBarType.DiscoveryScreen -> {
            TopBarDiscoveryScreen(
                count = count ?: 0,
                onStoreClick = { onShowStore(StoreType.Standard) }
            )
        }

        TopBarType.RecentCallsScreen -> {
            TopBarTabScreen(title = stringResource(id = R.string.recent_calls_title))
        }

        // A null type draws no top bar.
        null -> Unit
    }
}

@Composable
private fun NavHostController.BottomBar(
    route: String?,
    index: Int
){
    // With no current route, no bottom bar is drawn.
    route ?: return
    BottomBar(
        currentRoute = route,
        index = index,
        onNavigate = { route ->
            navigate(route) {
                // Popping up to and including the start destination leaves only the newly opened
                // tab on the back stack, so switching tabs never stacks up entries.
                popUpTo(graph.startDestinationId) {
                    inclusive = true
                }
            }
        }
    )
}

/**
 * Returns false with no entry or no route, always false on the two call screens, and true for any
 * other route, null type included.
 */
private fun NavBackStackEntry?.canShowProductPopup(type: ProductPopupType?): Boolean {
    if (this == null) return false
    val route = destination.route ?: return false
    // Routes match by prefix on the route class's full name, so route strings carrying arguments
    // after the name still match.
    if (route.startsWith(PublicCallScreenRoute::class.java.name)) return false
    if (route.startsWith(PrivateCallScreenRoute::class.java.name)) return false
    // On the search screen only the OutOfCoin popup is shown
    if (route.startsWith(SearchScreenRoute::class.java.name)) return type == ProductPopupType.OutOfCoin
    return true
}
