/*
 * Shows a call-screen chat control that is either a round chat button or an expanded text input,
 * depending on the caller's isExpanded flag. Text, focus and sending flags are remembered above
 * the branch, so typed text is kept while the control is collapsed and shown again when it
 * expands. When expanded, the field takes focus and is scrolled into view whenever it gains focus,
 * and losing focus is reported back through onClick. The keyboard Send action and the send icon
 * both go through sendMessage, which clears the field and calls RoomViewModel, while the keyboard
 * Done action calls onBlur.
 */
package com.braneno.app.call.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.core.domain.utils.nSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.StreamerProfilePhotoComponent
import com.braneno.app.core.presentation.viewmodels.RoomViewModel
import com.braneno.app.ui.theme.nunitoSemiBoldTextStyle
import com.braneno.app.ui.theme.systemGray
import com.braneno.app.ui.theme.transparent40
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel

/**
 * The caller owns the expanded state: this composable never changes isExpanded itself and only
 * reports taps and focus loss through onClick and Done through onBlur. The model defaults to the
 * Koin-provided RoomViewModel.
 */
@Composable
fun CallInput(
    profileImage: String?,
    roomId: String,
    isExpanded: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    onBlur: () -> Unit,
    model : RoomViewModel = koinViewModel()
) {
    val source = remember { MutableInteractionSource() }
    // Shared by the LaunchedEffect below and the text field's focusRequester modifier, which lets
    // the effect move focus into the field.
    val requester = remember { FocusRequester() }
    // Holds the input text. It is emptied only by sendMessage or by the user editing the field.
    val textState = remember { mutableStateOf("") }
    val coroutineScope = rememberCoroutineScope()
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    // Remembers the previous focus state so onFocusChanged can tell a real focus loss from the
    // initial unfocused event.
    val isFocusedState = remember { mutableStateOf(false) }
    // True from the moment a message is handed to the view model until its callback runs. While it
    // is true the send icon is disabled.
    val isSendingState = remember { mutableStateOf(false) }

    // Keyed on isExpanded, so the effect restarts on every toggle. Focus is requested only when
    // the control becomes expanded, which opens the keyboard without a second tap.
    LaunchedEffect(isExpanded) {
        if (isExpanded) {
            requester.requestFocus()
        }
    }

    // Collapsed form: a 54dp translucent circle whose tap calls onClick. The caller's modifier is
    // not applied here.
    if (!isExpanded) {
        Box(
            modifier = Modifier
                .defaultClickable(onClick = onClick)
                .size(54.dp)
                .clip(CircleShape)
                .background(transparent40),
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_chat_black),
                contentDescription = "chat",
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(28.dp),
            )
        }
    } else {
        // Expanded form: the caller's modifier is applied here with a translucent pill background,
        // and the width is sized to the children's intrinsic maximum.
        Row(
            modifier = modifier.background(
                transparent40, shape = ButtonDefaults.shape
            ).width(IntrinsicSize.Max).padding(4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tapping the user's own photo also calls onClick, the same callback as the collapsed
            // button.
            StreamerProfilePhotoComponent(
                modifier = Modifier
                    .defaultClickable(onClick = onClick)
                    .size(48.dp)
                    .clip(CircleShape),
                name = "self",
                contentDescription = "self",
                imageUrl = profileImage
            )
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the field whatever width is left after the send icon.
                BasicTextField(
                    value = textState.value,
                    onValueChange = {
                        textState.value = it
                    },
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .padding(0.dp)
                        .focusRequester(requester)
                        .bringIntoViewRequester(bringIntoViewRequester)
                        .onFocusChanged {
                            // Losing focus after having had it triggers onClick
                            if (isFocusedState.value && !it.isFocused) {
                                onClick()
                            }
                            // This is written after the check so the check compares against the
                            // previous value. For example, a change from false to true only stores
                            // true, while a change from true to false calls onClick and then
                            // stores false.
                            isFocusedState.value = it.isFocused
                        }
                        .onFocusEvent {
                            println("onFocusEvent: ${it.isFocused} - ${it.hasFocus} - ${it.isCaptured}")
                            // Either the field itself or a child holding focus counts.
                            // bringIntoView is a suspend call, so it runs in the remembered scope
                            // rather than inside the callback.
                            if (it.isFocused || it.hasFocus) {
                                coroutineScope.launch {
                                    bringIntoViewRequester.bringIntoView()
                                }
                            }
                        },
                    textStyle = nunitoSemiBoldTextStyle.copy(
                        color = Color.White,
                        fontSize = 14.nSp,
                        textAlign = TextAlign.Start
                    ),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            onBlur()
                        },
                        onSend = {
                            sendMessage(model, roomId, textState, isSendingState, textState.value)
                        }
                    ),
                    singleLine = true,
                    maxLines = 1,
                    decorationBox = { innerTextField ->
                        TextFieldDefaults.DecorationBox(
                            value = textState.value,
                            innerTextField = innerTextField,
                            enabled = true,
                            singleLine = true,
                            visualTransformation = VisualTransformation.None,
                            interactionSource = source,
                            placeholder = {
                                Text(text = "Say something...")
                            },
                            colors = TextFieldDefaults.colors(
                                focusedContainerColor = Color.Transparent,
                                unfocusedContainerColor = Color.Transparent,
                                focusedIndicatorColor = Color.Transparent,
                                unfocusedIndicatorColor = Color.Transparent,
                                cursorColor = systemGray,
                            ),
                            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)
                        )
                    }
                )

                // Disabled while isSendingState is true, so repeated taps cannot start a second
                // send before the view model's callback runs.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.Send,
                    contentDescription = "send",
                    modifier = Modifier
                        .defaultClickable(enabled = !isSendingState.value, onClick = {
                            sendMessage(model, roomId, textState, isSendingState, textState.value)
                        })
                        .padding(6.dp)
                        .size(24.dp),
                    tint = Color.White
                )
            }
        }
    }
}

/**
 * The message arrives as a separate argument that the callers read from textState.value before
 * this runs. Clearing textState inside therefore does not affect what is sent. For example, if the
 * field holds "hi", then "hi" is sent, the field becomes empty, and the sending flag stays true
 * until the callback.
 */
private fun sendMessage(
    model: RoomViewModel,
    roomId: String,
    textState: MutableState<String>,
    isSendingState: MutableState<Boolean>,
    message: String
) {
    // The field is cleared right away rather than after the send finishes, so the user sees the
    // input empty as soon as they send.
    textState.value = ""
    isSendingState.value = true
    // The trailing lambda is the only place that resets the sending flag, so the send icon is
    // re-enabled only once the view model invokes it.
    model.sendMessage(roomId, message) {
        isSendingState.value = false
    }
}
