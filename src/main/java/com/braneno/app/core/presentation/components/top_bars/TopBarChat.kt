/*
 * Builds the top app bar for a chat screen: a white Material 3 bar whose title slot holds a
 * rounded, shadowed pill with a back icon, an optional avatar and a one-line title. Whether the
 * other side is customer support is decided either by the isCustomerSupport flag or by streamerId
 * matching the fixed support account id, and that same test picks between the streamer avatar and
 * the admin logo and chooses the title text. The composable keeps no state; taps leave only
 * through the onBackClick and onStreamerProfileClick callbacks.
 */
package com.braneno.app.core.presentation.components.top_bars

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.components.StreamerProfilePhotoComponent
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.primary900
import com.braneno.app.ui.theme.white

/**
 * A null isCustomerSupport counts the same as false, so only an explicit true or a matching
 * streamerId switches the bar into support mode.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopBarChat(
    titleText: String,
    onBackClick: () -> Unit,
    streamerProfileImage: String?,
    streamerId: String?,
    onStreamerProfileClick: (String) -> Unit,
    isCustomerSupport: Boolean? = null,
) {
    // Id of the account that represents customer support in chats
    val customerSupportUserId = "QJh3goEdjyee3Q0cI1fO"
    // The outer Box leaves 16dp at the end and 4dp below the pill inside the title slot.
    TopAppBar(
        colors = TopAppBarDefaults.topAppBarColors(containerColor = white),
        title = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        end = 16.dp,
                        bottom = 4.dp
                    ),
                contentAlignment = Alignment.TopStart
            ) {

                // The shadow, background and border all use the same 30dp rounded shape, so the
                // fill and outline follow the shadow's outline. clip = false stops the shadow
                // modifier from clipping the content inside the pill.
                Box(
                    modifier = Modifier
                        .shadow(
                            elevation = 8.dp,
                            shape = RoundedCornerShape(30.dp),
                            clip = false
                        )
                        .background(
                            primary800,
                            RoundedCornerShape(30.dp)
                        )
                        .border(
                            width = 0.5.dp,
                            color = primary900,
                            shape = RoundedCornerShape(30.dp)
                        )
                        .padding(
                            horizontal = 12.dp,
                            vertical = 6.dp
                        )
                        .fillMaxWidth(),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The back icon's tap area is exactly its 24dp size, because clickable is
                        // applied before size.
                        Image(
                            painter = painterResource(id = R.drawable.ic_back),
                            contentDescription = "Back",
                            modifier = Modifier
                                .clickable(onClick = { onBackClick() })
                                .size(24.dp)
                        )

                        // The avatar needs a non-null image URL. If it is null and the chat is not
                        // support, no picture appears between the back icon and the title.
                        streamerProfileImage?.let {
                            // This test is the exact negation of the support test below, so at
                            // most one of the avatar and the admin logo is drawn. A support chat
                            // shows the logo even when an image URL is present.
                            if (isCustomerSupport != true && streamerId != customerSupportUserId) {
                                // clip comes after size, so both the circle crop and the click
                                // area cover the 50dp box.
                                StreamerProfilePhotoComponent(
                                    modifier = Modifier
                                        .padding(start = 8.dp)
                                        .size(50.dp)
                                        .clip(CircleShape)
                                        .clickable {
                                            // When streamerId is null, a tap on the avatar is
                                            // consumed but the callback is never called.
                                            streamerId?.let { onStreamerProfileClick(it) }
                                        },
                                    name = streamerId,
                                    contentDescription = titleText,
                                    imageUrl = streamerProfileImage
                                )
                            }
                        }
                        // The admin logo comes from a local drawable, so it is shown whether or
                        // not streamerProfileImage is null.
                        if (isCustomerSupport == true || streamerId == customerSupportUserId) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_admin_account_logo),
                                contentDescription = "Chat Admin Logo",
                                modifier = Modifier
                                    .padding(start = 8.dp)
                                    .size(50.dp)
                                    .clip(CircleShape),
                                contentScale = ContentScale.Crop
                            )
                        }

                        // This is the same condition as the logo check. With streamerId equal to
                        // the support id and isCustomerSupport null, the logo is drawn and the
                        // localized support label replaces titleText.
                        val showCustomerSupport =
                            isCustomerSupport == true || streamerId == customerSupportUserId
                        // The title is limited to one line and ellipsized, and it shares the row
                        // with the 24dp icon and the 50dp picture. getNSp scales the 20 size
                        // value.
                        Text(
                            text = if (showCustomerSupport) stringResource(id = R.string.customer_support) else titleText,
                            style = nunitoBoldTextStyle.copy(
                                color = white,
                                fontSize = getNSp(20)
                            ),
                            modifier = Modifier.padding(horizontal = 16.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }

                }
            }
        }
    )
}
