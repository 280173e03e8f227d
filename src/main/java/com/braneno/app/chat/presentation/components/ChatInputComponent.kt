/*
 * Renders the chat input bar: a rounded text field with a gift button inside it, a circular send
 * button beside it, and a modal gift sheet shown on demand. The draft text and the sheet's
 * visibility are local state. The caller only receives results through onSendMessage, onSendGift,
 * onBalanceClick and onOfflineClick. Both buttons check connectivity on every tap and call
 * onOfflineClick instead when the device is offline. The gift sheet is driven by two pieces of
 * state that must change in a fixed order: a flag that puts GiftPopup into composition, and a
 * SheetState that animates it. showGiftPopup and hideGiftPopup are the only places that change
 * them.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.braneno.app.chat.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material3.BottomAppBarDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.braneno.app.R
import com.braneno.app.core.domain.models.Gift
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.popups.GiftPopup
import com.braneno.app.ui.theme.nunitoItalicTextStyle
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.purple
import com.braneno.app.ui.theme.systemBlue
import com.braneno.app.ui.theme.systemGray3
import com.braneno.app.ui.theme.white

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * balance and giftList are only passed through to GiftPopup. isSending disables the send button so
 * a second message cannot be sent while the caller reports one in progress. focusManager is used
 * only to clear focus on the keyboard's done action.
 */
@Composable
fun ChatInputComponent(
    balance: Int,
    isSending: Boolean,
    isPaidMessage: Boolean,
    focusManager: FocusManager,
    giftList: List<Gift>,
    onSendMessage: (String) -> Unit,
    onSendGift: (Gift) -> Unit,
    onBalanceClick: () -> Unit,
    onOfflineClick: () -> Unit,
) {
    // Scope tied to this composable's place in composition, so the show and hide coroutines are
    // cancelled if the bar leaves the screen mid-animation.
    val coroutineScope = rememberCoroutineScope()

    // True whenever the keyboard inset has a nonzero bottom. It decides the bottom padding below:
    // with the keyboard open the bar sits 4dp above it, otherwise it reserves the navigation bar
    // inset so the send button is not drawn under the system bar.
    val isImeVisible by rememberUpdatedState(
        WindowInsets.ime.getBottom(LocalDensity.current) > 0
    )

    // Plain remember, so the draft survives recomposition but not a configuration change.
    val message = remember { mutableStateOf("") }

    // Read here because LocalContext cannot be read inside the click lambdas; it is used only for
    // the isOnline checks.
    val context = LocalContext.current

    // With skipPartiallyExpanded set, show() opens the sheet straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Controls whether GiftPopup is composed at all. It is kept separate from sheetState so the
    // sheet can finish its slide-out animation before it is removed.
    val isGiftPopupVisible = remember { mutableStateOf(false) }

    // IntrinsicSize.Max makes the bar as tall as its tallest child. Inner children using
    // fillMaxHeight then stretch to match, so when the text field grows to two lines the pill
    // grows with it.
    Box (
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .background(
                color = primary800,
                shape = RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp)
            ),
        contentAlignment = Alignment.Center
    ) {
        // The two padding calls keep fixed 4dp spacing on three sides, while the bottom value
        // follows the keyboard state.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 4.dp,
                    end = 4.dp,
                    top = 4.dp
                )
                .padding(
                    bottom =
                        if (isImeVisible) 4.dp
                        else BottomAppBarDefaults.windowInsets.asPaddingValues().calculateBottomPadding()
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // The extra 4dp end padding plus the outer 4dp keeps the send button 8dp from the
            // right edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The pill takes whatever width the 44dp send button and 8dp gap leave. White is
                // drawn first, then half-transparent primary800 on top, so the fill is a fixed,
                // opaque lighter shade of the bar colour.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(32.dp))
                        .background(white)
                        .background(primary800.copy(alpha = 0.5f))
                        .padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // maxLines = 2 caps the field's growth, and the bar's intrinsic height follows
                    // it.
                    TextField(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        value = message.value,
                        onValueChange = {
                            message.value = it
                        },
                        textStyle = nunitoRegularTextStyle.copy(
                            fontSize = getNSp(18)
                        ),
                        placeholder = {
                            Text(
                                text = stringResource(
                                    id = if (!isPaidMessage) {
                                        // A free message uses the customer-support placeholder; a
                                        // paid message uses the streamer placeholder.
                                        R.string.customer_support_placeholder
                                    } else {
                                        R.string.send_message_to_streamer_placeholder
                                    }
                                ),
                                style = nunitoItalicTextStyle.copy(
                                    fontSize = getNSp(16)
                                )
                            )
                        },
                        keyboardActions = KeyboardActions(
                            onDone = {
                                focusManager.clearFocus()
                            }
                        ),
                        singleLine = false,
                        maxLines = 2,
                        shape = RoundedCornerShape(25.dp),
                        colors = TextFieldDefaults.colors(
                            focusedTextColor = white,
                            unfocusedTextColor = white,
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                            focusedLabelColor = systemBlue,
                            unfocusedLabelColor = systemBlue,
                            focusedPlaceholderColor = systemGray3,
                            unfocusedPlaceholderColor = systemGray3,
                        )
                    )
                    // 44dp touch target around a 28dp icon. It opens the sheet only after an
                    // online check, so an offline user never sees the gift list.
                    Box(
                        modifier = Modifier
                            .defaultClickable(
                                onClick = {
                                    if (context.isOnline()) {
                                        showGiftPopup(
                                            coroutineScope = coroutineScope,
                                            sheetState = sheetState,
                                            isGiftPopupVisible = isGiftPopupVisible
                                        )
                                    } else {
                                        onOfflineClick()
                                    }
                                }
                            )
                            .size(44.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Default.CardGiftcard,
                            contentDescription = "Send Message icon",
                            modifier = Modifier.size(28.dp),
                            tint = Color.White
                        )
                    }
                }
                // Enabled only when the draft has non-whitespace text and nothing is sending. For
                // example, "  " keeps it disabled. The text is sent untrimmed and cleared right
                // after the callback, without waiting for the send to succeed. When offline, the
                // draft is kept so it can be retried.
                Box(
                    modifier = Modifier
                        .defaultClickable(
                            onClick = {
                                if (context.isOnline()) {
                                    onSendMessage(message.value)
                                    message.value = ""
                                } else {
                                    onOfflineClick()
                                }
                            },
                            enabled = message.value.isNotBlank() && !isSending
                        )
                        .size(44.dp)
                        .background(color = purple, shape = CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.Send,
                        contentDescription = "Send Message icon",
                        modifier = Modifier.size(20.dp),
                        tint = Color.White
                    )
                }
                // The flag, not sheetState, decides composition. showGiftPopup raises the flag
                // before calling show() on a sheet composed from it.
                if (isGiftPopupVisible.value) {
                    // Every way out of the sheet (sending, topping up balance, dismissing) runs
                    // hideGiftPopup first and then the caller's callback. Because hiding runs in a
                    // launched coroutine, the callback fires immediately while the sheet is still
                    // animating out.
                    GiftPopup(
                        sheetState = sheetState,
                        balance = balance,
                        giftList = giftList,
                        onItemClick = {
                            hideGiftPopup(
                                coroutineScope = coroutineScope,
                                sheetState = sheetState,
                                isGiftPopupVisible = isGiftPopupVisible
                            )
                            onSendGift(it)
                        },
                        onBalanceClick = {
                            hideGiftPopup(
                                coroutineScope = coroutineScope,
                                sheetState = sheetState,
                                isGiftPopupVisible = isGiftPopupVisible
                            )
                            onBalanceClick()
                        },
                        onCloseClick = {
                            hideGiftPopup(
                                coroutineScope = coroutineScope,
                                sheetState = sheetState,
                                isGiftPopupVisible = isGiftPopupVisible
                            )
                        }
                    )
                }
            }
        }
    }
}

/**
 * The flag is set first so GiftPopup enters composition with this sheetState. The 250 ms pause
 * gives that composition time to happen before show() starts the expand animation. Calling show()
 * before the sheet exists would have nothing to animate.
 */
private fun showGiftPopup(
    coroutineScope: CoroutineScope,
    sheetState: SheetState,
    isGiftPopupVisible: MutableState<Boolean>
) {
    coroutineScope.launch {
        isGiftPopupVisible.value = true
        delay(250)
        sheetState.show()
    }
}

/**
 * This reverses showGiftPopup. hide() suspends until the collapse animation ends, then a further
 * 250 ms passes before the flag is cleared. Clearing the flag first would remove GiftPopup
 * mid-slide and cut the animation off.
 */
private fun hideGiftPopup(
    coroutineScope: CoroutineScope,
    sheetState: SheetState,
    isGiftPopupVisible: MutableState<Boolean>
) {
    coroutineScope.launch {
        sheetState.hide()
        delay(250)
        isGiftPopupVisible.value = false
    }
}
