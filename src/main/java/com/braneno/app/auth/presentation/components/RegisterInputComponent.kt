/*
 * Renders one controlled, single-line registration text field: the caller owns `text` and gets
 * every edit back through `onValueChange`. On first composition it can take focus. Whenever it
 * gains focus, it asks to be scrolled into view. For password input it starts masked and shows a
 * trailing button that toggles the mask. The Done keyboard action clears focus through the
 * caller's `FocusManager`.
 */
package com.braneno.app.auth.presentation.components

import androidx.annotation.StringRes
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.termsText
import com.braneno.app.ui.theme.white

import kotlinx.coroutines.launch

/**
 * With the defaults, the field takes initial focus, is not a password and uses a text keyboard.
 */
@Composable
fun RegisterInputComponent(
    text: String,
    @StringRes placeholder: Int,
    onValueChange: (String) -> Unit,
    focusManager: FocusManager,
    hasInitialFocus: Boolean = true,
    isPassword: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text
) {
    // Both requesters are remembered so the same instances stay attached to the modifier chain
    // across recompositions.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val coroutineScope = rememberCoroutineScope()
    val focusRequester = remember { FocusRequester() }
    // Survives configuration changes. The initial value is read only on first composition: with
    // isPassword=true it starts false, so the text is masked. Changing isPassword later does not
    // reset it.
    var isPasswordVisible by rememberSaveable {
        mutableStateOf(!isPassword)
    }

    // Keyed on Unit, so this runs once when the field enters composition, after the focusRequester
    // modifier is attached. hasInitialFocus is read only at that moment.
    LaunchedEffect(Unit) {
        if (hasInitialFocus) {
            focusRequester.requestFocus()
        }
    }

    // Recomputed on every recomposition. Tapping the trailing button flips isPasswordVisible,
    // which swaps between plain text and masking.
    val visualTransformation = if (isPasswordVisible) {
        VisualTransformation.None
    } else {
        PasswordVisualTransformation()
    }

    // Runs only when the IME reports a Done action. Clearing focus on the shared manager releases
    // this field's focus.
    val keyboardActions = KeyboardActions(
        onDone = {
            focusManager.clearFocus()
        }
    )

    // Only the keyboard type is customised; every other option keeps its default.
    val keyboardOptions = KeyboardOptions(
        keyboardType = keyboardType
    )

    // The indicator colours match the container, so the built-in underline blends into the
    // background. The visible outline comes from the border modifier instead.
    val colors = TextFieldDefaults.colors(
        unfocusedTextColor = white,
        focusedTextColor = white,
        focusedContainerColor = background,
        unfocusedContainerColor = background,
        focusedIndicatorColor = background,
        unfocusedIndicatorColor = background,
        unfocusedLabelColor = termsText,
        focusedLabelColor = termsText,
        focusedPlaceholderColor = termsText,
        unfocusedPlaceholderColor = termsText
    )

    // Used below as the input text's font size, matching the placeholder's getNSp(20).
    val passwordPadding = getNSp(20)

    // Padding comes before border in the chain, so the rounded 2.dp border is drawn inside the
    // 12.dp vertical spacing.
    TextField(
        value = text,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
            .border(
                width = 2.dp,
                color = termsText,
                shape = RoundedCornerShape(32.dp)
            )
            .focusRequester(focusRequester)
            .bringIntoViewRequester(bringIntoViewRequester)
            // Scroll the field into view when it gains focus (e.g. when the keyboard opens)
            .onFocusEvent { focusState ->
                if (focusState.isFocused) {
                    // bringIntoView is a suspend function and onFocusEvent is not a coroutine, so
                    // the call runs in the composition-scoped scope.
                    coroutineScope.launch {
                        bringIntoViewRequester.bringIntoView()
                    }
                }
            },
        textStyle = nunitoRegularTextStyle.copy(
            color = white,
            fontSize = passwordPadding,
            textAlign = TextAlign.Start,
        ),
        placeholder = {
            Text(
                text = stringResource(placeholder),
                style = nunitoRegularTextStyle.copy(
                    fontSize = getNSp(20)
                ),
                textAlign = TextAlign.Center
            )
        },
        trailingIcon = {
            if (isPassword) {
                // Only password fields get this button. Its click flips the saveable state that
                // drives visualTransformation.
                IconButton(
                    onClick = {
                        isPasswordVisible = !isPasswordVisible
                    }
                ) {
                    // The icon reflects the current state, while the content description names the
                    // action a tap will perform.
                    Icon(
                        imageVector = if (isPasswordVisible) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                        contentDescription = if (isPasswordVisible) {
                            "Hide password"
                        } else {
                            "Show password"
                        }
                    )
                }
            }
        },
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        maxLines = 1,
        colors = colors
    )
}
