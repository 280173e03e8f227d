/*
 * Moves the user into an approved private call using the calling popup state. It returns early
 * unless streamer info, a request and a user are all present. It acts only when the request is
 * Approved and carries both a room id and a room token. It then sets the connecting flag, waits
 * 250 ms and cancels the request through the popup view model with false. Finally it clears the
 * flag and navigates to the private call screen with the user, streamer and room details.
 */
package com.braneno.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.braneno.app.calling_popup.domain.CallingPopupState
import com.braneno.app.calling_popup.presentation.CallingPopupViewModel
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.domain.models.enums.StreamerRequestStatus
import kotlinx.coroutines.delay

suspend fun mainActivityPrivateCallCoroutine(
    callingPopupViewModel: CallingPopupViewModel,
    mainNavController: NavHostController,
    callingState: State<CallingPopupState>,
    userState: State<User?>,
    connectingToPrivateCallState: MutableState<Boolean>
) {
    val streamerInfo = callingState.value.streamerInfo ?: return
    val request = callingState.value.request ?: return
    val user = userState.value ?: return
    val userId = user.id

    if (request.status == StreamerRequestStatus.Approved && request.roomId != null && request.roomToken != null) {
        println("Joining private call: ${request.roomId} - ${streamerInfo.roomId}")
        connectingToPrivateCallState.value = true
        delay(250)
        callingPopupViewModel.cancelRequest(false)
        connectingToPrivateCallState.value = false

        mainNavController.navigate(
            PrivateCallScreenRoute(
                userId,
                user.balance,
                user.image,
                streamerInfo.streamerId,
                streamerInfo.streamerName,
                streamerInfo.streamerImage,
                request.roomId,
                request.roomToken,
                streamerInfo.pricePerMinute
            )
        )
    }
}
