/*
 * Renders the home screen as overlaid layers inside one Box: a carousel, a pulsing video-call
 * button, an optional badge column, a gender selection bar with a coin button, and a balance
 * display at the top. All navigation goes out through callbacks from the caller. The screen's only
 * state of its own is whether the no-internet popup is visible. The search, store and first-week
 * bonus actions first check isOnline and show that popup when offline, while the discovery badge
 * navigates without the check.
 */
package com.braneno.app.home.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.braneno.app.core.domain.models.enums.AppSource
import com.braneno.app.core.domain.models.enums.StoreType
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.presentation.FirebaseAnalyticsClient
import com.braneno.app.core.presentation.anim.Pulse
import com.braneno.app.core.presentation.components.StartVideoCallButton
import com.braneno.app.core.presentation.popups.NoInternetConnectionPopup
import com.braneno.app.core.presentation.states.TrackScreenView
import com.braneno.app.home.presentation.components.FirstWeekBonusBadgeComponent
import com.braneno.app.home.presentation.components.GenderSelection
import com.braneno.app.home.presentation.components.HomePageBalance
import com.braneno.app.home.presentation.components.HomePageCarousel
import com.braneno.app.home.presentation.components.PopularBadgeComponent
import com.braneno.app.home.presentation.components.ProductBadgeComponent
import com.braneno.app.ui.theme.primary
import com.braneno.app.ui.theme.primaryGradient
import org.koin.compose.koinInject

/**
 * productBadge decides whether the whole badge column appears, and its value is passed as the
 * badge image. A null showFirstWeekBonus counts as showing the bonus badge. analyticsClient comes
 * from Koin unless the caller passes one.
 */
@Composable
fun HomePage(
    balance: Int,
    productBadge: Int?,
    appSource: AppSource,
    showFirstWeekBonus: Boolean?,
    bonusCount: Int?,
    onNavigateToStore: (StoreType) -> Unit,
    onNavigateToSearchScreen: () -> Unit,
    onNavigateToDiscoveryScreen: () -> Unit,
    onNavigateToFirstWeekBonusScreen: () -> Unit,
    analyticsClient: FirebaseAnalyticsClient = koinInject()
) {
    val context = LocalContext.current
    // remember keeps the flag across recompositions, but it is lost if the composition is
    // recreated, so the popup does not survive that.
    var isNoInternetConnectionPopupVisible by remember { mutableStateOf(false) }
    // Enter and exit of this screen are reported under the name "HomeScreen" through the analytics
    // client's logScreenEnter and logScreenExit methods.
    TrackScreenView(
        name = "HomeScreen",
        onScreenEnter = analyticsClient::logScreenEnter,
        onScreenExit = analyticsClient::logScreenExit
    )
    Box(
        modifier = Modifier
    ) {
        // onClose clears the flag, so a later offline tap sets it again and reopens the popup.
        if (isNoInternetConnectionPopupVisible)
            NoInternetConnectionPopup(
                onClose = { isNoInternetConnectionPopupVisible = false },
            )

        HomePageCarousel()

        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .background(color = Color.Transparent),
            contentAlignment = Alignment.Center
        ) {
            // The button sits at the bottom-center of a region 60% of the available height, and
            // the enclosing Box centers that region.
            Box(
                modifier = Modifier.fillMaxHeight(0.6f),
                contentAlignment = Alignment.BottomCenter
            ) {
                Pulse {
                    // With AppSource.FunLive the button gets a three-stop gradient of
                    // primaryGradient, primary, primaryGradient. Any other source passes null,
                    // which leaves the colors to StartVideoCallButton.
                    StartVideoCallButton(
                        onClick = {
                            if (context.isOnline()) {
                                onNavigateToSearchScreen()
                            } else {
                                isNoInternetConnectionPopupVisible = true
                            }
                        },
                        false,
                        gradientColors = if (appSource == AppSource.FunLive)
                            listOf(
                                primaryGradient,
                                primary,
                                primaryGradient,
                            )
                            else {
                                null
                            })
                }
            }
        }
        // The top padding is the app bar's top inset plus 96dp, which puts the badges below the
        // balance display; that display sits at the same inset plus 16dp.
        productBadge?.let {
            Column(
                modifier = Modifier
                    .fillMaxHeight(0.8f)
                    .fillMaxWidth()
                    .padding(
                        start = 16.dp,
                        top = TopAppBarDefaults.windowInsets.asPaddingValues()
                            .calculateTopPadding() + 96.dp,
                        end = 16.dp,
                        bottom = 64.dp
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // The product badge opens the Special store, while the coin button and the
                    // balance both open the Standard store.
                    ProductBadgeComponent(
                        modifier = Modifier,
                        image = productBadge,
                        onClick = {
                            if (context.isOnline()) {
                                onNavigateToStore(StoreType.Special)
                            } else {
                                isNoInternetConnectionPopupVisible = true
                            }
                        }
                    )
                    // The discovery action skips the connectivity check that every other
                    // navigation on this screen makes.
                    PopularBadgeComponent(
                        modifier = Modifier,
                        onClick = { onNavigateToDiscoveryScreen() },
                    )
                }
                // weight(1f) gives this Box all the column height left under the badge row, so the
                // bonus badge is centered in that space.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(top = 0.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Only an explicit false hides the badge. For example, a showFirstWeekBonus of
                    // null or true both pass the check, and only false fails it.
                    if (showFirstWeekBonus != false) {
                        FirstWeekBonusBadgeComponent(
                            modifier = Modifier,
                            firstWeeksBonus = bonusCount,
                            onProductBadgeClick = {
                                if (context.isOnline()) {
                                    onNavigateToFirstWeekBonusScreen()
                                } else {
                                    isNoInternetConnectionPopupVisible = true
                                }
                            }
                        )
                    }
                }

            }
        }
        // The bar is pinned to the bottom center and lifted by the app bar's top inset plus 16dp.
        // Its coin button and the balance display share the same offline handling.
        GenderSelection(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(
                    bottom = TopAppBarDefaults.windowInsets.asPaddingValues()
                        .calculateTopPadding() + 16.dp
                ),
            onGetCoinClick = {
                if (context.isOnline()) {
                    onNavigateToStore(StoreType.Standard)
                } else {
                    isNoInternetConnectionPopupVisible = true
                }
            },
            coinAmount = balance
        )

        // balance is shown here and also passed to GenderSelection as coinAmount, so both show the
        // same value.
        HomePageBalance(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(
                    top = TopAppBarDefaults.windowInsets.asPaddingValues()
                        .calculateTopPadding() + 16.dp
                ),
            balance = balance,
            onClick = {
                if (context.isOnline()) {
                    onNavigateToStore(StoreType.Standard)
                } else {
                    isNoInternetConnectionPopupVisible = true
                }
            }
        )
    }
}
