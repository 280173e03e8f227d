/*
 * Builds the profile card for editing the "about me" text: a title, a multi-line text field and a
 * save button, stacked inside a white box with rounded bottom corners. The caller owns
 * aboutMeState. The text field reads and writes it, and the save button sends its current value to
 * UserViewModel.updateAboutMe. The field fills that state from the user's stored about text only
 * while the state is empty. Most sizes are multiplied by paddingFactor. After a save, the result
 * message appears in a dialog until it is dismissed.
 */
package com.braneno.app.profile.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.braneno.app.R
import com.braneno.app.core.domain.models.states.UserState
import com.braneno.app.core.presentation.viewmodels.UserViewModel
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.white
import com.braneno.app.ui.theme.bgBlack
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.nunitoRegularTextStyle
import com.braneno.app.ui.theme.systemGray
import com.braneno.app.ui.theme.systemGray4
import com.braneno.app.ui.theme.systemGray5

/**
 * The title, text box and save button are placed top to bottom in that order. The text box and the
 * button get the same aboutMeState object, so the button always sends exactly what the field
 * shows. The focus objects go only to the text box, and the view model only to the button.
 */
@Composable
fun EditProfileAboutMe(
    aboutMeState: MutableState<String>,
    paddingFactor: Int,
    focusManager: FocusManager,
    focusRequester: FocusRequester,
    userState: UserState,
    userViewModel: UserViewModel
) {

    // Only the bottom corners are rounded, with a radius of 8.dp times paddingFactor, so a factor
    // of 2 gives 16.dp. The clip comes before background, so the white fill takes the clipped
    // shape.
    Box(
        modifier = Modifier
            .padding(top = 4.dp * paddingFactor)
            .clip(
                shape = RoundedCornerShape(
                    topStart = 0.dp,
                    topEnd = 0.dp,
                    bottomEnd = 8.dp * paddingFactor,
                    bottomStart = 8.dp * paddingFactor
                )
            )
            .background(white)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AboutMeTitle(paddingFactor)
            AboutMeTextBox(
                aboutMeState = aboutMeState,
                paddingFactor = paddingFactor,
                focusManager = focusManager,
                focusRequester = focusRequester,
                userState = userState
            )
            SaveAboutMeButton(
                paddingFactor = paddingFactor,
                userViewModel = userViewModel,
                aboutMeState = aboutMeState
            )
        }
    }

}

/**
 * The font size is 4.5 times paddingFactor in sp, so a factor of 4 gives 18.sp. The padding is 4
 * units on top and 3 units at the start and bottom, with the same scaling.
 */
@Composable
private fun AboutMeTitle(paddingFactor: Int) {

    Text(
        modifier = Modifier.padding(
            start = 3.dp * paddingFactor,
            end = 0.dp,
            bottom = 3.dp * paddingFactor,
            top = 4.dp * paddingFactor
        ),
        text = stringResource(id = R.string.settings_edit_profile_about_me),
        style = nunitoBoldTextStyle.copy(
            color = Color.Black,
            fontSize = (4.5 * paddingFactor).sp,
            fontWeight = FontWeight.W900
        )
    )

}

/**
 * userState is read only for its stored about text, which fills the field and decides whether the
 * placeholder shows.
 */
@Composable
private fun AboutMeTextBox(
    aboutMeState: MutableState<String>,
    paddingFactor: Int,
    focusManager: FocusManager,
    focusRequester: FocusRequester,
    userState: UserState
) {

    // This is null when there is no user or the user has no about text. It also keys the
    // LaunchedEffect below, so the check reruns each time the stored text changes.
    val aboutMePreview = userState.user?.about

    // The stored about text is copied into aboutMeState while the state is empty, so the field and
    // the saved value start from the stored text. Deleting every character leaves the field empty.
    LaunchedEffect(aboutMePreview) {
        // Text already in aboutMeState when the stored value arrives is kept and not replaced. A
        // null stored value becomes an empty string.
        if (aboutMeState.value.isEmpty()) aboutMeState.value = aboutMePreview ?: ""
    }
    // The field height is fixed at 30.dp times paddingFactor whatever the text length. The
    // indicator lines are transparent, so the 2.dp gray rounded border is the only outline. The
    // focusRequester lets the caller move focus into this field.
    TextField(
        // Shows aboutMeState, which starts from the saved about text
        value = aboutMeState.value,
        onValueChange = { aboutMeState.value = it },
        readOnly = false,
        textStyle = nunitoRegularTextStyle.copy(
            color = bgBlack,
            fontSize = (3 * paddingFactor).sp,
            textAlign = TextAlign.Start
        ),
        placeholder = {
            if (aboutMeState.value.isEmpty() && aboutMePreview.isNullOrEmpty()) {
                // The hint appears only when the state is empty and the stored text is also null
                // or empty. If the user clears a stored about text, the field stays blank with no
                // hint.
                Text(
                    modifier = Modifier.padding(vertical = 0.75.dp * paddingFactor),
                    text = stringResource(id = R.string.settings_edit_profile_add_about),
                    style = nunitoRegularTextStyle.copy(
                        color = systemGray,
                        fontSize = (3 * paddingFactor).sp,
                    ),
                    textAlign = TextAlign.Start
                )
            }
        },
        keyboardActions = KeyboardActions(
            onDone = { focusManager.clearFocus() }
        ),
        singleLine = false,
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 3.dp * paddingFactor,
                end = 3.dp * paddingFactor,
                bottom = 3.dp * paddingFactor,
            )
            .height(30.dp * paddingFactor)
            .border(
                width = 2.dp,
                color = systemGray5,
                shape = RoundedCornerShape(28.dp)
            )
            .focusRequester(focusRequester),
        colors = TextFieldDefaults.colors(
            focusedContainerColor = white,
            unfocusedContainerColor = white,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            focusedTextColor = systemGray4,
            unfocusedTextColor = systemGray4,
            focusedLabelColor = systemGray4,
            unfocusedLabelColor = systemGray4,
            focusedPlaceholderColor = systemGray,
            unfocusedPlaceholderColor = systemGray,
        ),
    )
}

@Composable
private fun SaveAboutMeButton(
    paddingFactor: Int,
    userViewModel: UserViewModel,
    aboutMeState: MutableState<String>
) {
    // Both states use remember, so they survive recomposition but are reset when the composable
    // leaves the composition.
    val showDialog = remember { mutableStateOf(false) }
    var updateResult = remember { mutableStateOf("") }
    // stringResource is composable and cannot be called inside the onClick lambda. For that
    // reason, both messages are resolved here during composition.
    val SUCCESS = stringResource(R.string.update_about_me_success)
    val FAILURE = stringResource(R.string.update_about_me_failure)

    // The button's 60.dp height and 35.dp corner radius are not multiplied by paddingFactor. Only
    // its side and bottom padding and its font size are.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 3.dp * paddingFactor,
                end = 3.dp * paddingFactor,
                bottom = 4.dp * paddingFactor
            ),
        contentAlignment = Alignment.Center
    ) {
        // Sends aboutMeState, which holds the stored about text until the user edits it.
        ElevatedButton(
            onClick = {
                userViewModel.updateAboutMe(aboutMeState.value) { success ->
                    updateResult.value = if(!success) FAILURE else SUCCESS
                    // The message is stored before the dialog is opened, so the dialog shows the
                    // result of the latest save. A failed update shows FAILURE and a successful
                    // one shows SUCCESS.
                    showDialog.value = true
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp),
            shape = RoundedCornerShape(35.dp),
            colors = ButtonDefaults.buttonColors(primary800),
            content = {
                Text(
                    text = "저장하기",
                    style = nunitoBoldTextStyle.copy(
                        color = white,
                        fontWeight = FontWeight.W900,
                        fontSize = 4.sp * paddingFactor,
                        textAlign = TextAlign.Center,
                    )
                )
            }
        )
    }

    // The dialog is composed only while showDialog is true. Both the dismiss request (back press
    // or tap outside) and the OK button set it to false, which removes the dialog on the next
    // recomposition.
    if (showDialog.value) {
        Dialog(
            onDismissRequest = { showDialog.value = false }
        ) {
            // The surface takes the theme's background color, not the white used by the card.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                color = MaterialTheme.colorScheme.background,
                content = {
                    Column(
                        modifier = Modifier.padding(20.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // This shows the SUCCESS or FAILURE string set by the save callback. It is
                        // never empty here, because showDialog is set only after updateResult.
                        Text(
                            text = updateResult.value,
                            style = nunitoRegularTextStyle
                        )
                        // This closes the dialog in the same way as a dismiss request. The text
                        // field keeps the saved value, so pressing save again resends that same
                        // text.
                        TextButton(onClick = { showDialog.value = false }) {
                            // The label comes from the platform's own "OK" string resource, not
                            // from the app's resources.
                            Text(text = stringResource(android.R.string.ok))
                        }
                    }
                }
            )
        }
    }

}
