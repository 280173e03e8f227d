/*
 * Builds the permission setup screen, where the user toggles notification, microphone and camera
 * rows and then continues. State comes from a view model and is collected with lifecycle
 * awareness. The state's permission list feeds an Accompanist multiple-permissions state, so the
 * rows' toggles decide which permissions are later requested. The continue button hands user id,
 * registration flag and language to the view model and passes the current permission list to the
 * caller. When the state reports a successful registration, the system permission request is
 * launched and onSignedIn runs; any error in the state is shown as a toast.
 */
package com.braneno.app.auth.presentation.permissions

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.braneno.app.R
import com.braneno.app.auth.domain.enums.PermissionType
import com.braneno.app.auth.presentation.components.ContinueButton
import com.braneno.app.auth.presentation.components.Title
import com.braneno.app.auth.presentation.permissions.components.PermissionRow
import com.braneno.app.core.presentation.utils.getLang
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun PermissionScreen(
    userId: String?,
    isRegistered: Boolean,
    onSignedIn: () -> Unit,
    onContinue: (List<String>) -> Unit,
    model: PermissionScreenViewModel = koinViewModel()
) {
    val context = LocalContext.current
    val lang = getLang()
    // Collection pauses while the lifecycle is below STARTED, so state changes made in the
    // background show up when the screen returns.
    val state = model.state.collectAsStateWithLifecycle()
    // Remembered from the current permissionList, so the request launched below asks for whatever
    // the toggles have put into that list.
    val permissionsState =
        rememberMultiplePermissionsState(permissions = state.value.permissionList)

    // Keyed on errorType, so a toast appears once per distinct error value; setting the same error
    // again without changing the value shows nothing new.
    LaunchedEffect(state.value.errorType) {
        state.value.errorType?.let {
            Toast.makeText(context, context.getString(it.message), Toast.LENGTH_SHORT).show()
        }
    }
    // Acts only when the flag becomes true. The request call does not wait for the user's answers,
    // so onSignedIn runs right after the dialog is launched.
    LaunchedEffect(state.value.isRegisterSuccess) {
        if (state.value.isRegisterSuccess) {
            permissionsState.launchMultiplePermissionRequest()
            onSignedIn()
        }
    }

    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // Bottom padding is the bottom app bar's window inset plus 12dp, keeping the button clear
        // of the system bar; for example, a 24dp inset gives 36dp.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(0.85f)
                .align(Alignment.Center)
                .padding(
                    bottom =
                        BottomAppBarDefaults
                            .windowInsets
                            .asPaddingValues()
                            .calculateBottomPadding() +
                                12.dp
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceEvenly
        ) {
            // Upper Half: Title
            Box(modifier = Modifier.weight(1f)) {
                Title(
                    stringId = R.string.app_permission_title,
                    modifier = Modifier.align(Alignment.Center)
                )
            }

            Spacer(modifier = Modifier.height(12.dp))

            // Lower Half: Content
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // Notification Permission Section
                if (state.value.isNotificationToggleVisible) {
                    PermissionRow(
                        permissionType = PermissionType.Notification,
                        checked = state.value.isNotificationToggled,
                        onToggle = model::onNotificationToggle
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                }

                // Microphone Permission Section
                PermissionRow(
                    permissionType = PermissionType.Mic,
                    checked = state.value.isMicrophoneToggled,
                    onToggle = model::onMicrophoneToggle
                )

                Spacer(modifier = Modifier.height(12.dp))

                // Camera Permission Section
                PermissionRow(
                    permissionType = PermissionType.Cam,
                    checked = state.value.isCameraToggled,
                    onToggle = model::onCameraToggle
                )
            }

            // This spacer and the title box both have weight 1f, so leftover height is split
            // evenly above and below the rows. On click, permissionList is read from state at that
            // moment and passed on right after the view model call.
            Spacer(modifier = Modifier.weight(1f))

            // Continue button
            ContinueButton(
                isLoading = state.value.isLoading,
                onClick = {
                    model.onContinue(userId, isRegistered, lang)
                    onContinue(state.value.permissionList)
                })
        }
    }
}
