/*
 * Renders the user's profile: a top bar titled with the username, a header card with rounded
 * bottom corners, and the user's photos at the bottom. The card holds the main row, follower and
 * following counts, the coin balance, a divider and the first-week bonus row. User data comes from
 * the view model's user flow, which starts as null until it first emits. The edit-profile and
 * balance actions check connectivity first; when offline they set local state that shows the
 * no-internet popup, and dismissing the popup clears that state. Entering and leaving the screen
 * are reported to the analytics client.
 */
package com.braneno.app.profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.presentation.FirebaseAnalyticsClient
import com.braneno.app.core.presentation.components.top_bars.TopBar
import com.braneno.app.core.presentation.popups.NoInternetConnectionPopup
import com.braneno.app.core.presentation.states.TrackScreenView
import com.braneno.app.profile.presentation.components.ProfileScreenCoinsRow
import com.braneno.app.profile.presentation.components.ProfileScreenFirstWeekBonusRow
import com.braneno.app.profile.presentation.components.ProfileScreenFollowersFollowingRow
import com.braneno.app.profile.presentation.components.ProfileScreenMainRow
import com.braneno.app.profile.presentation.components.ProfileScreenUserPhotos
import com.braneno.app.profile.presentation.view_models.ProfileScreenViewModel
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.primary700
import com.braneno.app.ui.theme.primary800

/**
 * Coins and the bonus amount come from the caller, not the view model. The model and client
 * default to Koin-provided instances, so a caller can pass its own.
 */
@Composable
fun ProfileScreen(
    username: String,
    coins: Int,
    onBalanceClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onEditProfileClick: () -> Unit,
    onFirstWeekBonusClick: () -> Unit,
    onFollowingClick: (String) -> Unit,
    onFollowerClick: (String) -> Unit,
    firstWeekBonusCoins: Int?,
    model: ProfileScreenViewModel = koinViewModel(),
    client: FirebaseAnalyticsClient = koinInject()
) {
    val context = LocalContext.current
    // Held with remember, so the flag survives recomposition but not a configuration change.
    var isNoInternetConnectionPopupVisible by remember { mutableStateOf(false) }

    // With initial = null, the first composition has no user, so the child rows must handle a null
    // user and null counts.
    val user by model.user.collectAsState(initial = null)
    val isUploadProfilePicLoading by model.isUploadProfilePicLoading.collectAsState()

    // Falls back to an empty list until the user has loaded, so the photo section always gets a
    // non-null list.
    val photos = user?.photos ?: emptyList()

    // The string name is the key under which screen enter and exit are logged.
    TrackScreenView(
        name = "ProfileScreen",
        onScreenEnter = client::logScreenEnter,
        onScreenExit = client::logScreenExit
    )

    Box(
        modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart
    ) {

        if (isNoInternetConnectionPopupVisible) {
            NoInternetConnectionPopup {
                // The popup's dismiss callback resets the flag; it is the only path that hides the
                // popup again.
                isNoInternetConnectionPopupVisible = false
            }
        }

        Column(
            modifier = Modifier.background(background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopBar(titleText = username)

            Box(
                modifier = Modifier
                    .clip(
                        shape = RoundedCornerShape(
                            bottomStart = 45.dp,
                            bottomEnd = 45.dp
                        )
                    )
                    .background(primary800)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopCenter
            ) {
                Column(
                    modifier = Modifier.padding(top = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Editing is gated on context.isOnline() here. The row can also raise the
                    // popup itself through onOfflineClick, and it is made non-editable while a
                    // profile picture upload is loading.
                    ProfileScreenMainRow(
                        onSettingsClick = onSettingsClick,
                        onEditProfileClick = {
                            if (context.isOnline()) {
                                onEditProfileClick()
                            } else {
                                isNoInternetConnectionPopupVisible = true
                            }
                        },
                        viewModel = model,
                        user = user,
                        onOfflineClick = { isNoInternetConnectionPopupVisible = true },
                        isEditable = !isUploadProfilePicLoading
                    )

                    // The counts are passed as nullable values so the row can render before the
                    // user has loaded.
                    ProfileScreenFollowersFollowingRow(
                        onFollowingClick = onFollowingClick,
                        onFollowerClick = onFollowerClick,
                        username = username,
                        followerCount = user?.followerCount,
                        followingCount = user?.followingCount
                    )

                    // The balance action uses the same online check as edit profile and falls back
                    // to showing the popup.
                    ProfileScreenCoinsRow(coins = coins, onBalanceClick = {
                        if (context.isOnline()) {
                            onBalanceClick()
                        } else {
                            isNoInternetConnectionPopupVisible = true
                        }
                    })

                    // A full-width line, 1 dp tall, separating the coins row from the bonus row.
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(color = primary700)
                    )

                    // A null firstWeekBonusCoins is passed through unchanged for the row to
                    // handle.
                    ProfileScreenFirstWeekBonusRow(
                        onFirstWeekBonusClick = onFirstWeekBonusClick,
                        firstWeekBonusCoins = firstWeekBonusCoins
                    )
                    // weight(1f) lets the photos take the inner Column's height left over after
                    // the rows above are measured, on the screen background with 16 dp padding.
                    ProfileScreenUserPhotos(
                        modifier = Modifier
                            .weight(1f)
                            .background(color = background)
                            .padding(16.dp),
                        userPhotos = photos
                    )

                }
            }

        }
    }
}
