/*
 * Shows a pill button with the chosen gender, and tapping it toggles a panel above the button that
 * lists every Gender entry plus a coin row. Two remembered states drive the UI: whether the panel
 * is open and which gender is selected, starting at Gender.Woman. Picking an entry updates the
 * selection and closes the panel in the same handler. The coin amount and the get-coins callback
 * come from the caller and are passed straight through. A triangle drawn under the panel points
 * down at the button.
 */
package com.braneno.app.home.presentation.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.braneno.app.R
import com.braneno.app.core.domain.utils.nSp
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.core.presentation.components.CoinComponent
import com.braneno.app.home.domain.models.enums.Gender
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.genderSelectionBottomContainer
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.white

@Composable
fun GenderSelection(
    modifier: Modifier,
    onGetCoinClick: () -> Unit,
    coinAmount: Int
) {
    // Held with remember rather than rememberSaveable, so both the open flag and the selection
    // reset when the composable leaves composition or the activity is recreated.
    var showContainer by remember { mutableStateOf(false) }
    var selectedGender by remember { mutableStateOf(Gender.Woman) }
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // The panel is emitted before the button in the same Column, so opening it stacks the
        // panel above the button instead of overlaying it.
        if (showContainer)
            Column(
                modifier = Modifier.fillMaxWidth(0.9f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The clip uses a 24dp corner and the background a 36dp corner, so the clip's 24dp
                // curve sets the visible outline.
                Column(
                    modifier = Modifier
                        .clip(RoundedCornerShape(24.dp))
                        .background(background.copy(alpha = 0.9f), RoundedCornerShape(36.dp))
                        .padding(top = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ){
                    // Builds one row per enum entry in declaration order, so adding a Gender value
                    // adds a row with no other change here.
                    Gender.entries.forEach{ gender ->
                        GenderSelectionListItems(
                            gender,
                            selectedGender == gender
                        ) {
                            // Setting both states in one handler means a single recomposition
                            // shows the new button label with the panel already gone.
                            selectedGender = gender
                            showContainer = false
                        }
                    }
                    // Gets the caller's callback unchanged, so tapping it leaves the panel open.
                    GetCoinsRow(
                        onClick = onGetCoinClick,
                        coinAmount
                    )

                }
                // The fixed 24dp height reserves room below the panel, because the triangle is
                // drawn from the canvas's bottom edge downward rather than inside it.
                Box (
                    modifier = Modifier.height(24.dp),
                ) {
                    BottomTriangle()
                }

            }
        GenderSelectionButton(
            gender = selectedGender,
            onClick = {
                showContainer = !showContainer
            }
        )
    }
}

/**
 * Draws a downward-pointing triangle whose default 20dp height fits inside the 24dp box that wraps
 * it in GenderSelection.
 */
@Composable
private fun BottomTriangle(triangleHeight: Dp = 20.dp, triangleWidth: Dp = 48.dp) {
    Box {
        Canvas(modifier = Modifier.fillMaxWidth()) {
            drawTriangle(
                genderSelectionBottomContainer,
                triangleHeight.toPx(),
                triangleWidth.toPx()
            )
        }
    }
}
/**
 * Builds a closed three-point path: the base sits on the bottom edge, centred horizontally, and
 * the apex lies triangleHeight below it. For a 300px-wide canvas and a 48px width, the base runs
 * from x=126 to x=174, with the apex at x=150. It uses the same colour as the coin row's
 * background, so the pointer reads as an extension of the panel's bottom strip.
 */
private fun DrawScope.drawTriangle(color: Color, triangleHeight: Float, triangleWidth: Float) {
    val path = Path().apply {
        moveTo(
            size.width/2 - triangleWidth /2 ,
            size.height
        )
        lineTo(
            size.width/2 + triangleWidth /2 ,
            size.height
        )
        lineTo(
            size.width/2,
            size.height + triangleHeight
        )
        close()
    }
    drawPath(path, color)
}

/**
 * Lays out one tappable row: the icon, a name with a caption under it, and a checkbox pushed to
 * the far end by SpaceBetween. The whole padded row, not just the checkbox, receives the click.
 */
@Composable
private fun GenderSelectionListItems(gender: Gender, selected: Boolean, onGenderSelected: () -> Unit){
    Row(
        modifier = Modifier
            .defaultClickable(onClick = onGenderSelected)
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ){
        Image(
            painter = painterResource(gender.icon),
            contentDescription = stringResource(gender.text),
            modifier = Modifier
                .size(64.dp)
        )
        Row (
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ){
            Column {
                Text(
                    text = stringResource(gender.text),
                    style = nunitoBoldTextStyle.copy(
                        color = white,
                        fontSize = 18.nSp
                    ),
                )
                // The caption comes from one fixed string resource, so every gender row shows the
                // same text.
                Text(
                    text = stringResource(R.string.gender_selection_coin_amount),
                    style = nunitoBoldTextStyle.copy(
                        color = white.copy(alpha = 0.5f),
                        fontSize = 16.nSp
                    ),
                )
            }
            GenderCheckbox(selected)
        }

    }
}

/**
 * Only displays state: it has no click handler of its own, and selection changes come from the
 * enclosing row's click.
 */
@Composable
private fun GenderCheckbox(
    checked: Boolean
) {
    Box(
        modifier = Modifier
            .size(32.dp)
            .border(2.dp, primary800, RoundedCornerShape(10.dp))
            .background(background, RoundedCornerShape(10.dp))
    ) {
        if (checked) {
            // The check mark is drawn only for the selected entry, while the bordered box is
            // always shown, so unselected rows show an empty square.
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = "Checked",
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.Center),
                tint = primary800
            )
        }
    }
}

/**
 * Acts as the panel's toggle and shows the gender's selectedIcon, a different drawable from the
 * icon used in the list rows.
 */
@Composable
private fun GenderSelectionButton(
    gender: Gender,
    onClick: () -> Unit
) {
    // The shadow is applied before the clip, so it is drawn outside the pill shape rather than cut
    // off by it.
    Row(
        modifier = Modifier
            .defaultClickable(onClick = onClick)
            .fillMaxWidth(0.4f)
            .shadow(
                elevation = 8.dp,
                shape = RoundedCornerShape(50)
            )
            .clip(RoundedCornerShape(50))
            .background(background)
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        Image(
            painter = painterResource(gender.selectedIcon),
            contentDescription = "Selected Gender Icon",
            modifier = Modifier.size(24.dp),
            alignment = Alignment.Center
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = stringResource(gender.text),
            style = nunitoBoldTextStyle.copy(
                color = white,
                fontSize = 18.nSp
            )
        )
    }
}
/**
 * Forms the bottom strip of the panel: a coin graphic, the caller's amount, and a right-aligned
 * button-styled label.
 */
@Composable
private fun GetCoinsRow(
    onClick: () -> Unit,
    coinAmount: Int
) {
    Row(
        modifier = Modifier
            .defaultClickable(onClick = onClick)
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(genderSelectionBottomContainer)
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        CoinComponent()
        Text(
            text = coinAmount.toString(),
            style = nunitoBoldTextStyle.copy(
                color = white,
                fontSize = 18.nSp
            )
        )
        // The weighted box takes all width left after the coin and amount, and CenterEnd pins the
        // label to the far edge of that space.
        Box(
            modifier = Modifier
                .weight(1f),
        ) {
            // Looks like a button through ButtonDefaults shape and padding but has no click
            // handler of its own; taps land on the row's defaultClickable.
            Box(
                modifier = Modifier
                    .clip(ButtonDefaults.shape)
                    .background(primary800)
                    .padding(ButtonDefaults.ContentPadding)
                    .align(Alignment.CenterEnd)
            ) {
                AutoResizedText(
                    text = stringResource(R.string.get_coins),
                    style = nunitoBoldTextStyle.copy(
                        color = white,
                        fontSize = 20.nSp
                    ),
                )
            }

        }
    }
}
