/*
 * Shows the user's chat inbox: a paged list of chats with a contact row and optional product
 * banner at the top, empty and loading views, a no-internet popup and a bottom sheet for deleting
 * a chat. Chat lists and loading flags come from the view model's flows, collected as Compose
 * state. Chat, banner and empty-view taps are passed up to the caller's callbacks. Deleting takes
 * two steps linked by selectedChatId: a row's delete action stores that chat's id and asks the
 * model to show the sheet, then the sheet's delete action passes the stored id to deleteChat.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.braneno.app.chat_box.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.braneno.app.chat_box.presentation.components.ChatBoxEmptyView
import com.braneno.app.chat_box.presentation.components.ChatBoxItem
import com.braneno.app.chat_box.presentation.components.ContactUsItem
import com.braneno.app.chat_box.presentation.components.DeleteChatBottomSheet
import com.braneno.app.chat_box.presentation.view_models.ChatBoxViewModel
import com.braneno.app.core.domain.models.firestore.FirestoreUserChat
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.presentation.FirebaseAnalyticsClient
import com.braneno.app.core.presentation.components.EndlessLazyColumn
import com.braneno.app.core.presentation.components.ProductBanner
import com.braneno.app.core.presentation.popups.NoInternetConnectionPopup
import com.braneno.app.core.presentation.states.TrackScreenView
import com.braneno.app.ui.theme.background as themeBackground
import org.koin.compose.koinInject
import org.koin.androidx.compose.koinViewModel
import kotlinx.coroutines.launch

@Composable
fun ChatBoxScreen(
    productBannerImage: Int?,
    onProductBannerClick: () -> Unit,
    onEmptyClick: () -> Unit,
    onChatClick: (id: String, topicId: String, userChatId: String?, name: String, isTopicOpen: Boolean, state: Int) -> Unit,
    model: ChatBoxViewModel = koinViewModel(),
    client: FirebaseAnalyticsClient = koinInject(),
) {
    val context = LocalContext.current

    // Kept with remember, not rememberSaveable, so the popup flag survives recomposition but is
    // reset when the composable leaves composition or the activity is recreated.
    var isNoInternetConnectionPopupVisible by remember { mutableStateOf(value = false) }
    // Holds the chatId of the row whose delete was last requested; it stays null until a row's
    // delete action runs and is never cleared afterwards.
    var selectedChatId by remember { mutableStateOf<String?>(value = null) }

    val isLoading = model.isLoading.collectAsState()
    // The list is empty until the flow first emits, so the empty branch of the list can render
    // briefly before data arrives.
    val userChats = model.userChats.collectAsState(initial = emptyList())
    val chatBoxState = model.state.collectAsState()
    // With skipPartiallyExpanded set to true, this sheet state has no half-open stop.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val coroutineScope = rememberCoroutineScope()

    // Sends enter and exit events under the fixed name "ChatBoxScreen" through the injected
    // analytics client.
    TrackScreenView(
        name = "ChatBoxScreen",
        onScreenEnter = client::logScreenEnter,
        onScreenExit = client::logScreenExit
    )

    // The key is the online check taken during composition, so the effect reruns only when a later
    // recomposition sees a different result; it can open the popup but never closes it, which only
    // onClose does.
    LaunchedEffect(context.isOnline()) {
        if (!context.isOnline()) {
            isNoInternetConnectionPopupVisible = true
        }
    }

    // Visibility depends only on the model's flag, so both sheet actions must set it back to false
    // through toggleDeleteChatPopup.
    if (chatBoxState.value.isDeleteChatPopupVisible) {
        DeleteChatBottomSheet(
            onDismissRequest = {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    model.toggleDeleteChatPopup(state = false)
                }
            },
            onDeleteRequest = {
                coroutineScope.launch {
                    bottomSheetState.hide()
                    // If no chat id was stored, neither the delete nor the flag reset runs.
                    selectedChatId?.let { chatId ->
                        model.deleteChat(chatId = chatId)
                        model.toggleDeleteChatPopup(state = false)
                    }
                }
            }
        )
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        if (isNoInternetConnectionPopupVisible) {
            NoInternetConnectionPopup(
                onClose = {
                    isNoInternetConnectionPopupVisible = false
                }
            )
        }

        // The header holds the contact row, whose offline action opens the same popup as the
        // connectivity effect, then the banner only when an image resource is given, then a 12 dp
        // gap. Each row's delete action stores chat.chatId rather than the id passed as
        // interactive. The onLoadingMore callback forwards to model.loadMore.
        EndlessLazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(themeBackground),
            horizontalAlignment = Alignment.CenterHorizontally,
            isLoading = isLoading.value,
            data = userChats.value,
            interactive = FirestoreUserChat::id,
            render = { chat ->
                ChatBoxItem(
                    context = context,
                    chat = chat,
                    onChatClick = onChatClick,
                    onDeleteChat = {
                        selectedChatId = chat.chatId
                        model.toggleDeleteChatPopup(state = true)
                    }
                )
            },
            header = {
                ContactUsItem(
                    onMessagesClick = onChatClick,
                    onOfflineClick = {
                        isNoInternetConnectionPopupVisible = true
                    }
                )

                productBannerImage?.let { image ->
                    ProductBanner(
                        modifier = Modifier.padding(top = 4.dp),
                        imageRes = image,
                        onClick = onProductBannerClick
                    )
                }

                Spacer(modifier = Modifier.height(height = 12.dp))
            },
            empty = {
                ChatBoxEmptyView(
                    modifier = Modifier.fillMaxSize(),
                    onClick = onEmptyClick
                )
            },
            loadingBox = {
                ChatBoxLoadingIndicator()
            },
            onLoadingMore = {
                model.loadMore()
            }
        )
    }
}
