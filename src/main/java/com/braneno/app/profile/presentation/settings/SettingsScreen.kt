/*
 * Builds the settings screen in Jetpack Compose: a scaffold with a top bar, a scrollable card of
 * tappable rows, and the user's id with a copy button below it. SettingsPage owns the
 * offline-popup flag and passes a callback down, so that rows needing the network can raise it
 * when context.isOnline() is false. SettingsItems collects a URL StateFlow from
 * SettingsScreenViewModel. Calling openUrl makes that URL non-null, which shows a WebViewPopup in
 * a bottom sheet, and closeUrl clears it, which removes the popup. Navigation stays with the
 * caller through the passed-in lambdas.
 */
package com.braneno.app.profile.presentation.settings

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.braneno.app.R
import com.braneno.app.chat.presentation.view_models.ChatViewModel
import com.braneno.app.core.domain.models.enums.AppSource
import com.braneno.app.core.domain.utils.findActivity
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.presentation.ConsentManager
import com.braneno.app.core.presentation.components.WhiteTopBar
import com.braneno.app.core.presentation.popups.NoInternetConnectionPopup
import com.braneno.app.core.presentation.popups.WebViewPopup
import com.braneno.app.ui.theme.background900
import com.braneno.app.ui.theme.bgBlack
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.systemGray
import com.braneno.app.ui.theme.systemGray5
import com.braneno.app.ui.theme.white
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel

/**
 * Entry composable: callers supply the navigation lambdas, and the view model comes from Koin
 * unless one is passed in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsPage(
    onBlockedUserClick: () -> Unit,
    onEditProfileClick: () -> Unit,
    onAccountInfoClick: () -> Unit,
    onBackClick: () -> Unit,
    onMessagesClick: (String, String, String?, String, Boolean, Int) -> Unit,
    viewModel: SettingsScreenViewModel = koinViewModel()
) {

    val context = LocalContext.current
    val scrollState = rememberScrollState()
    // Held with remember rather than rememberSaveable, so the popup flag goes back to false on
    // configuration change or process recreation.
    var isNoInternetConnectionPopupVisible by remember { mutableStateOf(false) }

    Scaffold(
        topBar = { WhiteTopBar(onBackClick, stringResource(R.string.settings)) },
        containerColor = systemGray5
    ) { paddingValues ->

        Box(modifier = Modifier.fillMaxSize()) {


            // The popup stays composed while the flag is true; its dismiss lambda sets the flag to
            // false, which hides the popup on the next recomposition.
            if (isNoInternetConnectionPopupVisible) {
                NoInternetConnectionPopup {
                    isNoInternetConnectionPopupVisible = false
                }
            }

            // verticalScroll lets the card and the id scroll when the rows are taller than the
            // screen.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 32.dp)
                    .verticalScroll(scrollState),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The Scaffold padding is handed in rather than applied here, so only the card is
                // offset below the top bar and the id is not.
                SettingsItems(
                    paddingValues,
                    context,
                    onBlockedUserClick,
                    onEditProfileClick,
                    onAccountInfoClick,
                    onMessagesClick
                ) {
                    // This trailing lambda is onOfflineClick, which every online-only row calls
                    // instead of acting.
                    isNoInternetConnectionPopupVisible = true
                }

                // A null uid is shown, and copied, as an empty string.
                UserIDDisplay(viewModel.getUid() ?: "")
            }
        }
    }
}

/**
 * Both view models default to koinViewModel(). With no key and the same ViewModelStoreOwner, Koin
 * hands back the SettingsScreenViewModel instance that SettingsPage uses, so url state is shared
 * between the two.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SettingsItems(
    paddingValues: PaddingValues,
    context: Context,
    onBlockedUserClick: () -> Unit,
    onEditProfileClick: () -> Unit,
    onAccountInfoClick: () -> Unit,
    onMessagesClick: (String, String, String?, String, Boolean, Int) -> Unit,
    chatViewModel: ChatViewModel = koinViewModel(),
    viewModel: SettingsScreenViewModel = koinViewModel(),
    onOfflineClick: () -> Unit
) {
    // One sheet state serves both the terms row and the privacy row, because only one URL is open
    // at a time.
    val privacySheetState = rememberModalBottomSheetState()
    // Null means no page is open; a non-null value drives the WebViewPopup at the end of this
    // function.
    val termsUrl by viewModel.url.collectAsStateWithLifecycle()
    val coroutineScope = rememberCoroutineScope()
    // Read during composition because stringResource cannot be called inside the coroutine that is
    // launched on click.
    val customerSupportName = stringResource(R.string.customer_support)

    // paddingValues is applied first and then another 40.dp at the top, so the card sits 40.dp
    // below the top bar. The background and border share the 30.dp corner shape.
    Box(
        modifier = Modifier
            .padding(paddingValues)
            .padding(top = 40.dp)
            .fillMaxWidth()
            .background(white, shape = RoundedCornerShape(30.dp))
            .border(1.dp, white, shape = RoundedCornerShape(30.dp))
    ) {
        Column {
            SettingsItem(
                stringResource(R.string.settings_blocked_users),
                onBlockedUserClick
            )
            SettingsItem(
                stringResource(R.string.settings_share)
            ) {
                // Builds an ACTION_SEND intent carrying a plain-text store link and wraps it in a
                // chooser, so the user picks the sharing app.
                val sendIntent: Intent = Intent()
                // The package id in the link depends on the build flavor: it is one id when
                // AppSource.fromFlavor() is FunLive and another for every other flavor.
                val link =
                    "https://play.google.com/store/apps/details?id=${if (AppSource.fromFlavor()== AppSource.FunLive) "com.braneno.app" else "app.chatmatch"}"
                val sendText = link
                sendIntent.setAction(Intent.ACTION_SEND)
                sendIntent.putExtra(Intent.EXTRA_TEXT, sendText)
                sendIntent.setType("text/plain")
                val shareIntent: Intent = Intent.createChooser(sendIntent, "Share link using")
                // No connectivity check is made here, unlike the help, legal and account rows.
                context.startActivity(shareIntent)
            }
            // Opens a chat with the customer support account
            SettingsItem(stringResource(R.string.settings_help)) {
                // Offline taps skip chat creation and raise the no-internet popup instead.
                if (context.isOnline()) {
                    coroutineScope.launch {
                        // Runs inside a coroutine from rememberCoroutineScope, which is cancelled
                        // if this screen leaves composition. The same id is passed again as the
                        // fourth argument of onMessagesClick.
                        val chatRef = chatViewModel.createNewChat("QJh3goEdjyee3Q0cI1fO")
                        // When createNewChat returns null, nothing navigates and no message is
                        // shown.
                        if (chatRef != null) {
                            onMessagesClick(chatRef, customerSupportName, null, "QJh3goEdjyee3Q0cI1fO", true, 0)
                        }
                    }
                } else {
                    onOfflineClick()
                }
            }
            SettingsItem(
                stringResource(R.string.settings_edit_profile),
                onEditProfileClick
            )
            SettingsItem(
                stringResource(R.string.settings_terms_of_use)
            ) {
                if (context.isOnline()) {
                    // partialExpand is launched while openUrl runs right away. The URL change then
                    // composes WebViewPopup with the same sheet state that this call animates.
                    coroutineScope.launch { privacySheetState.partialExpand() }
                    viewModel.openUrl("https://legal.example/terms-of-use")
                } else {
                    onOfflineClick()
                }
            }
            SettingsItem(
                stringResource(R.string.settings_privacy_policy)
            ) {
                if (context.isOnline()) {
                    coroutineScope.launch { privacySheetState.partialExpand() }
                    // Same flow as the terms row, with the privacy page URL.
                    viewModel.openUrl("https://legal.example/privacy-policy")
                } else {
                    onOfflineClick()
                }
            }
            // The row appears only when ConsentManager reports that privacy options are required,
            // and that check is repeated on each recomposition.
            if (ConsentManager.isPrivacyOptionsRequired()) {
                SettingsItem("Privacy Settings") {
                    // The consent form is shown against an Activity, so if findActivity returns
                    // null the tap does nothing.
                    context.findActivity()?.let {
                        ConsentManager.showPrivacyOptionsForm(activity = it)
                    }
                }
            }
            SettingsItem(stringResource(R.string.settings_account_info)) {
                if (context.isOnline()) {
                    onAccountInfoClick()
                } else {
                    onOfflineClick()
                }
            }
            // Adds 24.dp below the last row, inside the card.
            Spacer(Modifier.height(24.dp))
        }
    }
    if (termsUrl!= null){
        // The dismiss lambda starts the hide animation and clears the URL at the same moment. With
        // url null, this branch stops composing the popup.
        WebViewPopup(privacySheetState, termsUrl!!) {
            coroutineScope.launch { privacySheetState.hide() }
            viewModel.closeUrl()
        }
    }
}

/**
 * One full-width tappable row, with the title at the start and an arrow at the end. The 36.dp top
 * padding is applied before clickable, so the gap above each row does not respond to taps.
 */
@Composable
fun SettingsItem(title: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 36.dp)
            .clickable { onClick() },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(start = 24.dp),
            style = nunitoRegularTextStyle.copy(
                color = bgBlack,
                fontSize = getNSp(18)
            )
        )
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = "Settings Arrow",
            modifier = Modifier
                .padding(end = 24.dp)
                .size(30.dp),
            tint = background900
        )
    }
}

/**
 * Shows the id centered with a copy icon. Only the icon is clickable, and it puts the id on the
 * clipboard as an AnnotatedString.
 */
@Composable
private fun UserIDDisplay(id: String) {
    val clipboardManager = LocalClipboardManager.current

    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = id,
            style = nunitoRegularTextStyle.copy(
                color = systemGray,
                fontSize = getNSp(14)
            )
        )
        Icon(
            modifier = Modifier
                .padding(start = 8.dp)
                .clickable { clipboardManager.setText(AnnotatedString(id)) },
            imageVector = Icons.Outlined.ContentCopy,
            contentDescription = "Copy User ID",
            tint = bgBlack
        )

    }
}
