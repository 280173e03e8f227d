/*
 * Shows a full-screen promotional modal for one product package: a dimmed, blurred backdrop with a
 * centered card holding a save badge, an optional reason message, the product name and image, a
 * crossed-out list price next to the package price, and a call-to-action pill. ProductPopup calls
 * onBecomeVisible once when it enters composition. Tapping the card calls onClose and then
 * onClick, while the close icon calls only onClose. Back presses and outside taps do not dismiss
 * it, so it stays until the caller stops composing it. GetNowButton only draws the pill and
 * handles no taps itself, so a tap on it is handled by the card.
 */
package com.braneno.app.core.presentation.popups.product_popup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.compose.ui.window.SecureFlagPolicy
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import com.braneno.app.R
import com.braneno.app.core.domain.models.ProductPackage
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.anim.Pulse
import com.braneno.app.core.presentation.anim.defaultClickable
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.nunitoBlackTextStyle
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.nunitoSemiBoldTextStyle
import com.braneno.app.ui.theme.primary
import com.braneno.app.ui.theme.primaryGradient
import com.braneno.app.ui.theme.systemGray
import com.braneno.app.ui.theme.transparent90

/**
 * The caller controls visibility: nothing here hides the popup, so onClose must make the caller
 * remove this composable or the card stays on screen.
 */
@Composable
fun ProductPopup(
    productPackage: ProductPackage,
    type: ProductPopupType,
    onBecomeVisible: () -> Unit,
    onClick: () -> Unit,
    onClose: () -> Unit
) {

    // Keyed on Unit, so onBecomeVisible runs once each time the popup enters composition and not
    // on recompositions; removing and showing the popup again fires it again.
    LaunchedEffect(Unit) {
        onBecomeVisible()
    }

    // The backdrop fills the parent and uses zIndex 10 to sit above siblings with lower zIndex in
    // the same parent. Popup draws in its own window, so the card is not affected by this Box's
    // blur.
    Box(
        Modifier
            .fillMaxSize()
            .zIndex(10f)
            .background(transparent90)
            .blur(32.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // No onDismissRequest is passed, and back press and outside-click dismissal are both off,
        // so only the two handlers below can close the popup. usePlatformDefaultWidth = false lets
        // the card's 0.96 width fraction be measured against the full window width rather than a
        // platform dialog width.
        Popup(
            properties = PopupProperties(
                focusable = true,
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                securePolicy = SecureFlagPolicy.SecureOff,
                excludeFromSystemGesture = true,
                clippingEnabled = false,
                usePlatformDefaultWidth = false
            ),
            alignment = Alignment.Center,
            offset = IntOffset(0, 0)
        ) {
            // Modifier order matters: the background comes before the padding, so the padding is
            // filled with the card colour. There is no top padding, so the badge touches the
            // card's top edge. For example, a 400dp window gives a 384dp card and a 360dp content
            // area.
            Box(
                modifier = Modifier
                    // Tapping the card closes the popup and forwards the click
                    .defaultClickable {
                        // onClose runs before onClick, so the caller gets the close request before
                        // the purchase click.
                        onClose()
                        onClick()
                    }
                    .fillMaxWidth(0.96f)
                    .clip(RoundedCornerShape(16.dp))
                    .background(background)
                    .padding(horizontal = 12.dp)
                    .padding(bottom = 12.dp)
                    .align(Alignment.Center),
                contentAlignment = Alignment.TopStart
            ) {
                // Declared before the Column, so it is drawn underneath it. It sits in the top-end
                // corner, which the centered 60% badge leaves clear.
                IconButton(
                    onClick = { onClose() },
                    modifier = Modifier.align(Alignment.TopEnd)
                ) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.size(32.dp)
                    )
                }

                // IntrinsicSize.Max sizes the column to its children's tallest intrinsic height,
                // and every child is placed 12dp apart and centered horizontally.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Max),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The badge is 56dp tall with 56dp bottom corner radii, so its bottom corners
                    // are fully round and it hangs from the card's top edge like a tab. The
                    // three-stop gradient is lighter at both ends than in the middle.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.6f)
                            .height(56.dp)
                            .clip(
                                RoundedCornerShape(
                                    bottomStart = 56.dp,
                                    bottomEnd = 56.dp
                                )
                            )
                            .background(
                                Brush.horizontalGradient(
                                    listOf(
                                        primaryGradient,
                                        primary,
                                        primaryGradient
                                    )
                                )
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // product.save is passed as the format argument of the badge string.
                        Text(
                            text = stringResource(
                                R.string.product_popup_save_badge,
                                productPackage.product.save
                            ),
                            modifier = Modifier
                                .align(Alignment.Center),
                            style = nunitoBoldTextStyle.copy(
                                color = Color.White,
                                fontSize = getNSp(28)
                            )
                        )
                    }

                    // Only OutOfCoin and SubscribeForMessage show a reason message; any other type
                    // leaves out this row and its 12dp gap.
                    if (type == ProductPopupType.OutOfCoin) {
                        Text(
                            text = stringResource(R.string.product_popup_not_enough_balance_for_public_call_message),
                            textAlign = TextAlign.Center,
                            style = nunitoSemiBoldTextStyle.copy(
                                color = Color.White,
                                fontSize = getNSp(24)
                            )
                        )
                    } else if (type == ProductPopupType.SubscribeForMessage) {
                        Text(
                            text = stringResource(R.string.product_popup_not_purchaser_message),
                            textAlign = TextAlign.Center,
                            style = nunitoSemiBoldTextStyle.copy(
                                color = Color.White,
                                fontSize = getNSp(24)
                            )
                        )
                    }

                    Text(
                        text = productPackage.product.name,
                        style = nunitoBlackTextStyle.copy(
                            color = Color.White,
                            fontSize = getNSp(48)
                        )
                    )

                    // aspectRatio(1f) makes the image square at 40% of the column width, for
                    // example 144dp by 144dp in a 360dp column.
                    AsyncImage(
                        model = productPackage.product.image,
                        contentDescription = productPackage.product.name,
                        modifier = Modifier
                            .fillMaxWidth(0.4f)
                            .aspectRatio(1f)
                    )

                    // The row is as wide as its content needs rather than full width. Its height
                    // is at least 54dp, and its start padding is 16dp with no end padding, so the
                    // inner price pill sits flush with the right edge.
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(50))
                            .background(systemGray.copy(alpha = 0.4f))
                            .padding(start = 16.dp)
                            .width(IntrinsicSize.Max)
                            .height(IntrinsicSize.Max)
                            .heightIn(min = 54.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Both children have weight 1f, so the crossed-out list price and the
                        // price pill each get half of the width left after padding and the 12dp
                        // gap.
                        AutoResizedText(
                            modifier = Modifier
                                .weight(1f),
                            text = productPackage.listPrice,
                            style = nunitoBlackTextStyle.copy(
                                color = Color.White,
                                fontSize = getNSp(20)
                            ),
                            decoration = TextDecoration.LineThrough
                        )
                        // fillMaxHeight stretches the darker pill to the row's height, which
                        // IntrinsicSize.Max and the 54dp minimum set.
                        Row(
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(50))
                                .fillMaxHeight()
                                .background(systemGray)
                                .padding(horizontal = 16.dp, vertical = 12.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Shows the package's formatted price, in contrast to the listPrice
                            // struck through beside it.
                            AutoResizedText(
                                text = productPackage.rcPackage.price.formatted,
                                style = nunitoBlackTextStyle.copy(
                                    color = Color.White,
                                    fontSize = getNSp(20)
                                )
                            )
                        }
                    }

                    // The button is wrapped in Pulse for every type except OutOfCoin, which gets
                    // the plain button.
                    if (type == ProductPopupType.OutOfCoin) {
                        GetNowButton()
                    } else {
                        Pulse {
                            GetNowButton()
                        }
                    }

                }

            }
        }
    }
}

/**
 * Draws a 64dp pill at 90% of the available width, with the same three-stop gradient as the save
 * badge. It has no click handler, so ProductPopup relies on the card's clickable to react when it
 * is tapped.
 */
@Composable
fun GetNowButton() {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(
                Brush.horizontalGradient(
                    listOf(
                        primaryGradient,
                        primary,
                        primaryGradient
                    )
                )
            )
            .height(64.dp)
            .fillMaxWidth(0.9f),
        contentAlignment = Alignment.TopStart
    ) {
        // The label is centered in the pill, even though the Box's default content alignment is
        // TopStart.
        AutoResizedText(
            modifier = Modifier
                .align(Alignment.Center),
            text = stringResource(R.string.product_popup_get_now_button),
            style = nunitoBoldTextStyle.copy(
                color = Color.White,
                fontSize = getNSp(32)
            ),
        )
    }
}
