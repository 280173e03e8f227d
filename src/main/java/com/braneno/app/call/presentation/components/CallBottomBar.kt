/*
 * Renders the call screen's bottom row: a comment input, an optional content slot, a gift button
 * and a gift bottom sheet. The sheet opens in two steps. A visibility flag first puts GiftPopup
 * into composition, then after 250 ms the sheet state animates it open. Closing reverses this: the
 * sheet hides first, and the flag removes it 250 ms later. Picking a gift either goes to the
 * balance callback when the price exceeds the balance, or sends the gift through the room view
 * model and reports it with onGiftSent.
 */
package com.braneno.app.call.presentation.components

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.BottomAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.braneno.app.core.domain.models.Gift
import com.braneno.app.core.presentation.popups.GiftPopup
import com.braneno.app.core.presentation.viewmodels.RoomViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun CallBottomBar(
    userName: String?,
    userBalance: Int,
    roomId: String,
    giftList: List<Gift>,
    modifier: Modifier = Modifier,
    isInputCollapsed: Boolean = true,
    onBlur: () -> Unit,
    onGiftSent: (Gift) -> Unit,
    onBalanceClick: () -> Unit,
    content: @Composable () -> Unit = { CallCommentButton { } },
    roomViewModel: RoomViewModel = koinViewModel(),
) {
    val coroutineScope = rememberCoroutineScope()
    val giftPopupState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val isGiftPopupVisible = remember { mutableStateOf(false) }
    // The initial value is taken from isInputCollapsed only on first composition; because remember
    // has no key, later changes to that parameter are ignored.
    val isInputExpanded = remember { mutableStateOf(isInputCollapsed.not()) }
    // The keyboard counts as open whenever the IME bottom inset, in pixels for the current
    // density, is above zero.
    val isKeyboardOpen =
        rememberUpdatedState(
            newValue = WindowInsets.ime.getBottom(LocalDensity.current) > 0,
        )

    // With the keyboard open the bottom padding is 0.dp; otherwise it is the bottom inset from
    // BottomAppBarDefaults.
    val bottomPadding =
        if (isKeyboardOpen.value) 0.dp else BottomAppBarDefaults.windowInsets.asPaddingValues().calculateBottomPadding()

    Row(
        modifier =
            modifier
                .padding(bottom = bottomPadding)
                .height(64.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CallInput(
            profileImage = userName,
            roomId = roomId,
            isExpanded = isInputExpanded.value,
            modifier =
                Modifier
                    .weight(1f)
                    .width(IntrinsicSize.Min),
            onClick = {
                isInputExpanded.value = isInputExpanded.value.not()
            },
            onBlur = onBlur,
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The content slot and its spacer appear only while the input is collapsed, so an expanded
        // input, weighted 1f, takes their width.
        if (!isInputExpanded.value) {
            content()
            Spacer(modifier = Modifier.width(width = 8.dp))
        }
        CallGiftButton(
            onClick = {
                coroutineScope.launch {
                    // The flag is set before show() so that GiftPopup and its sheet are in
                    // composition before the 250 ms wait and the open animation.
                    isGiftPopupVisible.value = true
                    delay(timeMillis = 250L)
                    giftPopupState.show()
                }
            },
        )
        if (isGiftPopupVisible.value) {
            GiftPopup(
                sheetState = giftPopupState,
                balance = userBalance,
                giftList = giftList,
                onItemClick = { gift ->
                    coroutineScope.launch {
                        // The sheet is hidden before the flag removes the popup, so removal
                        // happens after the hide. launch returns at once, so the price check below
                        // runs without waiting for the hide.
                        giftPopupState.hide()
                        delay(timeMillis = 250L)
                        isGiftPopupVisible.value = false
                    }
                    if (gift.price > userBalance) {
                        onBalanceClick()
                    } else {
                        roomViewModel.sendGift(roomId = roomId, giftId = gift.id)
                        onGiftSent(gift)
                    }
                },
                onBalanceClick = {
                    onBalanceClick()
                },
                onCloseClick = {
                    coroutineScope.launch {
                        // Closing uses the same hide, wait and remove order as picking a gift.
                        giftPopupState.hide()
                        delay(timeMillis = 250L)
                        isGiftPopupVisible.value = false
                    }
                },
            )
        }
    }
}
