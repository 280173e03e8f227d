/*
 * Renders the username step of onboarding. It shows a text field bound to the view model's
 * username, an over-eighteen checkbox, a continue button and terms/privacy links that open a web
 * popup in a bottom sheet. Data comes from CreateUsernameViewModel's state, url and
 * popup-visibility flows and goes back through its callbacks. The one exception is continuing,
 * which hands the username to the caller's onContinue, and only when the device reports a
 * connection. The terms link partially expands the shared sheet state and the popup's close
 * handler hides it.
 */
package com.braneno.app.auth.presentation.create_username

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.BottomAppBarDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.braneno.app.R
import com.braneno.app.auth.presentation.components.ContinueButton
import com.braneno.app.auth.presentation.components.RegisterInputComponent
import com.braneno.app.auth.presentation.components.TermsAndPrivacyText
import com.braneno.app.auth.presentation.components.Title
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.presentation.components.KeyboardAwareBox
import com.braneno.app.core.presentation.popups.NoInternetConnectionPopup
import com.braneno.app.core.presentation.popups.WebViewPopup
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.white
import com.braneno.app.ui.theme.background
import kotlinx.coroutines.launch

@Composable
fun CreateUsernameScreen(
    viewModel: CreateUsernameViewModel,
    onContinue: (String) -> Unit,
) {

    // This scope follows the composition, so the suspending sheet animations can be launched from
    // ordinary click lambdas.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current

    // The screen state is collected with lifecycle awareness, so collection pauses while the
    // lifecycle is below STARTED. The url and popup flag below use plain collectAsState and keep
    // collecting as long as the screen is composed.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val url by viewModel.url.collectAsState()
    val isInternetConnectionPopupVisible by viewModel.isInternetConnectionPopupVisible.collectAsState()

    val focusManager = LocalFocusManager.current
    val scrollState = rememberScrollState()
    val sheetState = rememberModalBottomSheetState()

    val ime = WindowInsets.ime
    val density = LocalDensity.current

    // This is true when the IME's bottom inset, in pixels for the current density, is above zero.
    // For example, a hidden keyboard gives 0, which is false, so the bottom-bar spacer further
    // down is composed.
    val isKeyboardOpen by rememberUpdatedState(ime.getBottom(density) > 0)

    KeyboardAwareBox(
        modifier = Modifier.fillMaxSize(),
    ) {
        // The popup stays while the flag is true. Its dismiss callback sets the flag to false, so
        // it leaves on the next recomposition.
        if (isInternetConnectionPopupVisible) {
            NoInternetConnectionPopup {
                viewModel.toggleInternetConnectionPopup(false)
            }
        }

        // The outer column scrolls so the form stays reachable when the keyboard takes up space. A
        // tap on its empty area takes focus away from the input. SpaceBetween pushes the form
        // group up and the button group down when the content is shorter than the screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 24.dp)
                .verticalScroll(scrollState)
                .clickable {
                    focusManager.clearFocus()
                },
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Both groups use 85% of the width and are left-aligned, so their edges line up.
            Column(
                modifier = Modifier.fillMaxWidth(0.85f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                Title(
                    stringId = R.string.onboarding_create_nickname_text,
                    fontSize = getNSp(32),
                )

                // This is a controlled field: each edit goes to onUsernameChange, and the shown
                // text changes only when the view model emits a new state.
                RegisterInputComponent(
                    text = state.username,
                    placeholder = R.string.onboarding_nickname_placeholder,
                    onValueChange = viewModel::onUsernameChange,
                    focusManager = focusManager,
                )

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The checkbox shows state.isChecked and reports the negated value back to
                    // onCheckChange.
                    CustomCheckbox(
                        checked = state.isChecked,
                        onCheckedChange = viewModel::onCheckChange,
                    )

                    Text(
                        text = stringResource(R.string.onboarding_over_eighteen_text),
                        style = nunitoRegularTextStyle.copy(
                            color = white,
                            fontSize = getNSp(18),
                        ),
                    )
                }
            }

            Spacer(
                modifier = Modifier.height(12.dp),
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth(0.85f)
                    .padding(bottom = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // Enablement comes from the view model, and isLoading is fixed at false.
                // Connectivity is checked at click time, not composition time, so going offline
                // shows the popup instead of continuing.
                ContinueButton(
                    enabled = state.isContinueEnabled,
                    isLoading = false,
                    onClick = {
                        if (context.isOnline()) {
                            // Passes the state snapshot from the last recomposition, which holds
                            // the username shown on screen.
                            onContinueClick(onContinue, state)
                        } else {
                            viewModel.toggleInternetConnectionPopup(true)
                        }
                    }
                )

                Spacer(modifier = Modifier.height(12.dp))

                // The link click starts the sheet's partial expansion and asks the view model to
                // open the url. The popup itself is composed only once the url flow turns
                // non-null.
                TermsAndPrivacyText(
                    onClick = {
                        coroutineScope.launch {
                            sheetState.partialExpand()
                        }
                        viewModel.openUrl(it)
                    },
                )

                // Keep the content above the bottom system bar while the keyboard is closed
                if (!isKeyboardOpen) {
                    // An empty Box is only as big as its padding, so it acts as a spacer exactly
                    // as tall as the bottom system bar inset.
                    Box(
                        modifier = Modifier.padding(
                            bottom = BottomAppBarDefaults.windowInsets.asPaddingValues()
                                .calculateBottomPadding(),
                        ),
                    )
                }
            }

            // The web popup exists only while url is non-null, and it shares sheetState with the
            // terms link above.
            url?.let {
                WebViewPopup(
                    url = it,
                    state = sheetState,
                    onClose = {
                        coroutineScope.launch {
                            // The hide animation runs in its own coroutine, and closeUrl is called
                            // right away without waiting for it to finish.
                            sheetState.hide()
                        }

                        viewModel.closeUrl()
                    },
                )
            }
        }
    }
}

/**
 * Only the username reaches the caller; the checkbox and enablement fields of the state are not
 * passed on.
 */
private fun onContinueClick(
    onContinue: (String) -> Unit,
    state: CreateUsernameState
) {
    onContinue(state.username)
}

/**
 * A stateless checkbox: it draws the checked value it is given and reports the toggled value
 * through onCheckedChange.
 */
@Composable
fun CustomCheckbox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Modifier order sets the layout. The outer padding comes first, so the border, background and
    // click area all cover only the 36dp square, not the margins. The border turns primary800 when
    // checked and white otherwise.
    Box(
        modifier = modifier
            .padding(start = 20.dp, end = 12.dp)
            .border(
                width = 1.dp,
                color = if (checked) primary800 else white,
                shape = RoundedCornerShape(4.dp),
            )
            .background(
                color = background,
                shape = RoundedCornerShape(4.dp),
            )
            .size(36.dp)
            .clickable { onCheckedChange(!checked) },
        contentAlignment = Alignment.TopStart,
    ) {
        // When checked, a 28dp check icon is drawn centred, overriding the box's TopStart content
        // alignment; when unchecked the box is empty.
        if (checked) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = "Checked",
                modifier = Modifier
                    .size(28.dp)
                    .align(Alignment.Center),
                tint = primary800,
            )
        }
    }
}
