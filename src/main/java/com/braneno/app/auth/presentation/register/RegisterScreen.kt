/*
 * Renders the sign-up screen by collecting the view model's state and showing either an email and
 * password form or a column of sign-in choices, picking between them with
 * state.isEmailLoginActive. Field edits, continue, cancel, the email option and Google sign-in are
 * forwarded to the view model, while the anonymous button calls the caller's onAnonymousSignin
 * directly. onSignedIn is handed to the view model through onContinue and onGoogleSignInClick. The
 * terms and privacy text opens links through openUrl, which shows a toast when no app can handle
 * them.
 */
package com.braneno.app.auth.presentation.register

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.braneno.app.R
import com.braneno.app.auth.presentation.components.ContinueButton
import com.braneno.app.auth.presentation.components.RegisterInputComponent
import com.braneno.app.auth.presentation.components.TermsAndPrivacyText
import com.braneno.app.auth.presentation.components.Title
import com.braneno.app.auth.presentation.register.components.AnonymousSignInButton
import com.braneno.app.auth.presentation.register.components.EmailSignInButton
import com.braneno.app.auth.presentation.register.components.GoogleSignInButton
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.Pulse
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import org.koin.compose.viewmodel.koinViewModel

/**
 * The view model defaults to one resolved by Koin, so callers normally supply only the two
 * callbacks.
 */
@Composable
fun RegisterScreen(
    onAnonymousSignin: () -> Unit,
    onSignedIn: () -> Unit,
    model: RegisterScreenViewModel = koinViewModel()
) {
    // Reading state through collectAsState recomposes the screen on every emission, so a change to
    // isLoginLoading or the email flags updates the buttons and form.
    val state by model.state.collectAsState()
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val screenHeight = LocalConfiguration.current.screenHeightDp
    // screenHeightDp is an Int, so this is a Double; on an 800 dp tall screen it is 640.0, later
    // turned into a Dp with .dp.
    val height = screenHeight * 0.8
    val verticalScrollState = rememberScrollState()
    // stringResource can only run during composition, so the client ID is read here and captured
    // by the Google button's click lambda.
    val webClientId = stringResource(R.string.default_web_client_id)

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Both columns share the same height; the outer one scrolls so content stays reachable
        // when imePadding shrinks the visible area. Tapping any empty space clears focus from the
        // text fields.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(height.dp)
                .verticalScroll(verticalScrollState)
                .imePadding()
                .clickable { focusManager.clearFocus() },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // SpaceEvenly spreads the title, artwork, sign-in controls and terms text over the
            // fixed 80 percent height, at 85 percent of the width.
            Column(
                modifier = Modifier
                    .height(height.dp)
                    .fillMaxWidth(0.85f),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Title(stringId = R.string.onboarding_welcome_text)
                Column(verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Pulse {
                        Image(
                            painterResource(id = R.drawable.ic_register_chest),
                            contentDescription = "login chest"
                        )
                    }
                    // The banner image sizes this box; the overlay column uses matchParentSize, so
                    // it centres the message over the banner without making the box bigger.
                    Box(contentAlignment = Alignment.TopStart) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_register_banner),
                            contentDescription = "login chest"
                        )
                        Column(
                            modifier = Modifier.matchParentSize(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The message is limited to three quarters of the banner's width,
                            // starting from getNSp(20) as its font size.
                            AutoResizedText(
                                modifier = Modifier.fillMaxWidth(0.75f),
                                text = stringResource(id = R.string.register_screen_message_1),
                                style = nunitoBoldTextStyle.copy(
                                    color = Color.White, fontSize = getNSp(20)
                                )
                            )
                        }
                    }
                }
                // While isEmailLoginActive is true, the form replaces the sign-in buttons.
                // onSignInWithEmailClick below and onCancelClick in the form are the handlers that
                // lead into and out of it.
                if (state.isEmailLoginActive) {
                    Column(horizontalAlignment = Alignment.Start) {
                        RegisterInputComponent(
                            text = state.email,
                            placeholder = R.string.register_screen_email_placeholder,
                            onValueChange = model::onEmailChange,
                            focusManager = focusManager,
                            keyboardType = KeyboardType.Email
                        )
                        // Only this field passes hasInitialFocus = false; the email field keeps
                        // the component's default.
                        RegisterInputComponent(
                            text = state.password,
                            placeholder = R.string.register_screen_password_placeholder,
                            onValueChange = model::onPasswordChange,
                            focusManager = focusManager,
                            hasInitialFocus = false,
                            isPassword = true,
                            keyboardType = KeyboardType.Password
                        )
                        // Continue is enabled only when both fields are non-empty. A password of a
                        // single space still counts, since no trimming happens here. onSignedIn is
                        // passed to onContinue, so this screen never calls it itself.
                        ContinueButton(
                            enabled = state.email.isNotEmpty() && state.password.isNotEmpty(),
                            isLoading = state.isLoginLoading,
                            onClick = { model.onContinue(onSignedIn) }
                        )
                        // The cancel text sits in a full-width box 54 dp tall, so the whole row
                        // takes the tap, not just the word.
                        Box(
                            modifier = Modifier
                                .defaultClickable { model.onCancelClick() }
                                .height(54.dp)
                                .fillMaxWidth(),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(id = R.string.cancel),
                                style = nunitoBoldTextStyle.copy(
                                    color = Color.White,
                                    fontSize = getNSp(18),
                                )
                            )
                        }
                    }
                } else {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
                        // The email option is shown only when isEmailLoginVisible is true. The
                        // anonymous and Google buttons are always shown in this mode and share the
                        // same isLoginLoading flag.
                        if (state.isEmailLoginVisible) {
                            EmailSignInButton(onClick = model::onSignInWithEmailClick)
                        }
                        AnonymousSignInButton(
                            isLoading = state.isLoginLoading,
                            onClick = onAnonymousSignin
                        )
                        // The Google flow gets the composition's Context, the captured client ID
                        // and onSignedIn.
                        GoogleSignInButton(
                            isLoading = state.isLoginLoading,
                            onClick = {
                                model.onGoogleSignInClick(
                                    context = context,
                                    clientId = webClientId,
                                    onSignedIn = onSignedIn
                                )
                            }
                        )
                    }
                }
                // Each URL the terms text reports is opened with the current Context.
                TermsAndPrivacyText(onClick = { openUrl(context, it) })
            }
        }
    }
}

/**
 * Builds an ACTION_VIEW intent for the given URL and starts it with an empty options bundle. If no
 * installed app handles it, the ActivityNotFoundException is caught and a short toast is shown
 * instead. Any other exception from startActivity is not caught here and propagates.
 */
private fun openUrl(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse(url)
    }
    try {
        ContextCompat.startActivity(context, intent, bundleOf())
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, "No application found to open the URL", Toast.LENGTH_SHORT).show()
    }
}
