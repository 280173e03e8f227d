/*
 * Renders a help banner that opens a chat with the customer support account when tapped, or
 * reports that the device is offline. A tap first checks connectivity with isOnline on the current
 * context. If online, it launches a coroutine on the main dispatcher, asks the ChatViewModel to
 * create a chat with the support id, and passes the returned chat id and fixed support details to
 * onMessagesClick. If offline, only onOfflineClick runs and no chat is requested.
 */
package com.braneno.app.chat_box.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.braneno.app.R
import com.braneno.app.chat.presentation.view_models.ChatViewModel
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.ui.theme.nunitoBlackTextStyle
import com.braneno.app.ui.theme.primary300
import com.braneno.app.ui.theme.white

@Composable
fun ContactUsItem(
    model: ChatViewModel = koinViewModel(),
    onMessagesClick: (chatId: String, name: String, imgUrl: String?, uid: String, alternative: Boolean, price: Int) -> Unit,
    onOfflineClick: () -> Unit
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val customerSupportId = "QJh3goEdjyee3Q0cI1fO" // id of the customer support account
    val customerSupportName = stringResource(id = R.string.customer_support)
    // Modifier order matters here: clip comes before clickable and background, so both the touch
    // ripple and the fill follow the rounded bottom corners. Padding comes last, so the 6 dp sits
    // inside the coloured area.
    Box(
        modifier = Modifier
            .fillMaxWidth(0.8f)
            .clip(
                RoundedCornerShape(
                    bottomEnd = 30.dp,
                    bottomStart = 30.dp
                )
            )
            .clickable {
                if (context.isOnline()) coroutineScope.launch(Dispatchers.Main) {
                    val createdId = model.createNewChat(customerSupportId)
                    // A null id from createNewChat ends the tap silently. Otherwise the chat opens
                    // with no image URL, alternative set to true and a price of 0.
                    createdId?.let {
                        onMessagesClick(createdId, customerSupportName, null, customerSupportId, true, 0)
                    }
                } else onOfflineClick()
            }
            .background(primary300)
            .padding(6.dp),
        contentAlignment = Alignment.Center
    ) {
        AutoResizedText(
            text = stringResource(id = R.string.need_help_text),
            style = nunitoBlackTextStyle.copy(
                color = white,
                fontSize = getNSp(18),
            ),
        )
    }
}
