/*
 * Renders the app's five-tab bottom navigation bar. BottomBar builds a fixed item list, left to
 * right: profile, recent calls, home, discovery, messages. It passes that list to
 * BottomNavigationBar, which draws each entry and reports taps, and BottomBar then turns the
 * tapped item into its route for the caller. Selection comes in from outside as a route class
 * name, so the bar keeps no state of its own and the caller must update selectedItem after
 * navigating.
 */
package com.braneno.app.core.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarDefaults
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.braneno.app.CallsScreenRoute
import com.braneno.app.DiscoveryScreenRoute
import com.braneno.app.HomeScreenRoute
import com.braneno.app.ProfileScreenRoute
import com.braneno.app.R
import com.braneno.app.Route
import com.braneno.app.UserChatsScreenRoute
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.nunitoFontFamily
import com.braneno.app.ui.theme.transparent40

@Composable
fun BottomBar(
    selectedItem: String?,
    messagesBadgeCount: Int,
    onItemClick: (route: Route) -> Unit,
) {
    // The list is rebuilt on every recomposition because painterResource is composable and can
    // only be called here. Only the messages entry takes a live value, so its badge follows
    // messagesBadgeCount, and only home sets size, to 32.dp, for a larger centre icon.
    val items =
        listOf(
            BottomNavItem(
                "profile",
                route = ProfileScreenRoute,
                activeIcon = painterResource(R.drawable.ic_profile),
                passiveIcon = painterResource(R.drawable.ic_profile_empty),
            ),
            BottomNavItem(
                "recent_calls",
                route = CallsScreenRoute,
                activeIcon = painterResource(R.drawable.ic_recent_calls),
                passiveIcon = painterResource(R.drawable.ic_recent_calls_empty),
            ),
            BottomNavItem(
                "home",
                route = HomeScreenRoute,
                activeIcon = painterResource(R.drawable.ic_home),
                passiveIcon = painterResource(R.drawable.ic_home_empty),
                size = 32.dp,
            ),
            BottomNavItem(
                "discovery_page",
                route = DiscoveryScreenRoute,
                activeIcon = painterResource(R.drawable.ic_discovery_page),
                passiveIcon = painterResource(R.drawable.ic_discovery_page_empty),
            ),
            BottomNavItem(
                "messages",
                route = UserChatsScreenRoute,
                activeIcon = painterResource(R.drawable.ic_message),
                passiveIcon = painterResource(R.drawable.ic_messages_empty),
                badgeCount = messagesBadgeCount,
            ),
        )
    // Taps arrive as BottomNavItem and are reduced to item.route, so callers of BottomBar see only
    // the Route.
    BottomNavigationBar(
        selectedItem = selectedItem,
        items = items,
        onItemClick = {
            onItemClick(it.route)
        },
    )
}

@Composable
fun BottomNavigationBar(
    selectedItem: String?,
    items: List<BottomNavItem>,
    onItemClick: (BottomNavItem) -> Unit,
) {
    // Height is 48dp plus the system bottom inset; with a 24dp gesture area, for example, the bar
    // is 72dp tall, which keeps the tappable row at 48dp above that area.
    NavigationBar(
        modifier = Modifier.height(48.dp + NavigationBarDefaults.windowInsets.asPaddingValues().calculateBottomPadding()),
        containerColor = background,
    ) {
        // When selectedItem is null or matches no route's class name, no item is selected and
        // every entry shows its passive icon.
        items.forEach { item ->
            // selectedItem holds the class name of the current route
            val selected = item.route::class.java.name == selectedItem
            val painter = if (selected) item.activeIcon else item.passiveIcon
            // The selected indicator uses the container colour, so no highlight shape is visible
            // and selection shows only through the swap to activeIcon.
            NavigationBarItem(
                colors =
                    NavigationBarItemColors(
                        selectedIconColor = transparent40,
                        selectedTextColor = transparent40,
                        selectedIndicatorColor = background,
                        unselectedIconColor = background,
                        unselectedTextColor = background,
                        disabledIconColor = background,
                        disabledTextColor = background,
                    ),
                selected = selected,
                onClick = {
                    if (!selected) {
                        // Taps on the already selected item are ignored, so the callback fires
                        // only when switching to a different tab.
                        onItemClick(item)
                    }
                },
                icon = {
                    BadgedBox(
                        badge = {
                            if (item.badgeCount > 0) {
                                // The badge appears only for a positive count, so 0 or a negative
                                // count shows nothing. The number is printed in full, so 120 shows
                                // as "120".
                                Badge {
                                    Text(
                                        text = item.badgeCount.toString(),
                                        fontSize = 12.sp,
                                        fontFamily = nunitoFontFamily,
                                    )
                                }
                            }
                        },
                    ) {
                        // item.name doubles as the accessibility description, so screen readers
                        // hear the raw key, such as "recent_calls".
                        Image(
                            painter = painter,
                            contentDescription = item.name,
                            modifier =
                                Modifier
                                    .size(item.size),
                            alignment = Alignment.Center,
                        )
                    }
                },
            )
        }
    }
}
