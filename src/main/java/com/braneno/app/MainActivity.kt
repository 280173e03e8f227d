/*
 * Hosts the app's single activity and the shared Compose pieces for its scaffold. onCreate
 * installs the splash screen and gives it a condition that reads the user view model's isLoading
 * flag. It then draws content edge to edge behind transparent bars, resizes the window for the
 * keyboard and sets the themed content built by MainActivityContent. LoadingState shows the logo
 * with an optional connection error. TopBar and BottomBar are NavHostController extensions that
 * pick a bar for the current screen and turn clicks into back-stack changes. canShowProductPopup
 * decides from the current entry's route whether a product popup may appear.
 */
package com.braneno.app

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.core.domain.models.enums.StoreType
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.components.BottomBar
import com.braneno.app.core.presentation.components.top_bars.AuthTopBar
import com.braneno.app.core.presentation.components.top_bars.TopBarDiscoveryScreen
import com.braneno.app.core.presentation.components.top_bars.TopBarSearchScreen
import com.braneno.app.core.presentation.popups.product_popup.ProductPopupType
import com.braneno.app.core.presentation.viewmodels.UserViewModel
import com.braneno.app.splash.init
import com.braneno.app.ui.theme.FunLiveTheme
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.nunitoSemiBoldTextStyle
import com.braneno.app.ui.theme.white
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.TopBarTabScreen

class MainActivity : ComponentActivity() {
    /**
     * Resolved lazily through Koin's viewModel delegate, so the splash condition below is the
     * first place it is touched.
     */
    private val userViewModel: UserViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val splashScreen = installSplashScreen()
        // The lambda reads state.value each time it is called, so it reports the current loading
        // flag rather than the one from when onCreate ran.
        splashScreen.init {
            userViewModel.state.value.isLoading
        }

        // SystemBarStyle.dark with a transparent color removes the bar scrims and uses light
        // icons, which suits the dark theme background drawn beneath them.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.Transparent.toArgb()),
            navigationBarStyle = SystemBarStyle.dark(Color.Transparent.toArgb())
        )
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so focused inputs near
        // the bottom stay visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        setContent {
            FunLiveTheme {
                mainActivityOnCreateContent()
            }
        }
    }

    @Composable
    private fun mainActivityOnCreateContent() {
        // Builds MainActivityContent around this activity and immediately invokes the result as
        // the composable body.
        MainActivityContent(this)()
    }
}

/**
 * Full-screen splash-like view. Background is applied before padding, so the color fills the area
 * under the system bars while the content stays inside innerPadding.
 */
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
        // weight(1f, fill = false) lets the logo take the leftover height without being stretched
        // to it, so the error text below always keeps its own space; the width is 65% of the
        // column.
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
        // The message and its 18-unit text style are built only when there is a connection error,
        // so the normal state shows just the centered logo.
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

/**
 * Maps a TopBarType to its bar; a null type draws no top bar at all. A null count is shown as a
 * balance of 0.
 */
@Composable
internal fun NavHostController.TopBar(
    type: TopBarType?,
    title: String?,
    count: Int?,
    onShowStore: (StoreType) -> Unit
) {

    when (type) {
        // Back presses pop this controller's back stack directly instead of going through the
        // activity.
        TopBarType.Auth -> {
            AuthTopBar(
                route = title,
                onBackPressed = { popBackStack() }
            )
        }

        TopBarType.SearchScreen -> {
            TopBarSearchScreen(
                userBalance = count ?: 0,
                onBackClick = { popBackStack() }
            )
        }

        TopBarType.ChatBoxScreen -> {
            // The chat box and recent calls screens share the same tab bar and differ only in the
            // title resource.
            TopBarTabScreen(title = stringResource(id = R.string.chat_box_screen_title))
        }

        // Tapping the balance opens the standard store through the caller's onShowStore callback.
        TopBarType.DiscoveryScreen -> {
            TopBarDiscoveryScreen(
                balance = count ?: 0,
                onBalanceClick = { onShowStore(StoreType.Standard) }
            )
        }

        TopBarType.RecentCallsScreen -> {
            TopBarTabScreen(title = stringResource(id = R.string.recent_calls_title))
        }

        null -> Unit
    }
}

/**
 * Draws nothing when route is null; index is passed through as the messages badge count.
 */
@Composable
internal fun NavHostController.BottomBar(
    route: String?,
    index: Int
){
    route ?: return
    BottomBar(
        selectedItem = route,
        messagesBadgeCount = index,
        onItemClick = { route ->
            navigate(route) {
                // Popping up to the start destination inclusively clears the whole stack before
                // the tab is pushed, so switching tabs leaves the chosen tab as the only entry
                // instead of stacking history.
                popUpTo(graph.startDestinationId) {
                    inclusive = true
                }
            }
        }
    )
}

/**
 * Returns false for a null entry or a destination without a route. Routes are matched by prefix
 * against the route class names, so a route string that begins with the class's fully qualified
 * name counts as that screen, arguments included.
 */
internal fun NavBackStackEntry?.canShowProductPopup(type: ProductPopupType?): Boolean {
    if (this == null) return false
    val route = destination.route ?: return false
    // Product popups are never shown over either call screen.
    if (route.startsWith(PublicCallScreenRoute::class.java.name)) return false
    if (route.startsWith(PrivateCallScreenRoute::class.java.name)) return false
    // On the search screen only the OutOfCoin popup is shown
    if (route.startsWith(SearchScreenRoute::class.java.name)) return type == ProductPopupType.OutOfCoin
    // Every other screen allows any popup type, including a null type.
    return true
}
