/*
 * Shows the user's balance and a scrollable grid of gifts in a modal bottom sheet, handing every
 * tap back to the caller through callbacks. The caller supplies the sheet state, so it controls
 * when the sheet opens and how it animates.
 */
package com.braneno.app.core.presentation.popups

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.braneno.app.core.domain.models.Gift
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.transparent90

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GiftPopup(
    sheetState: SheetState,
    balance: Int,
    giftList: List<Gift>,
    onItemClick: (Gift) -> Unit,
    onBalanceClick: () -> Unit,
    onCloseClick: () -> Unit
) {
    // Swipe, scrim tap and back press all end in onCloseClick, the same callback the header's
    // close control receives.
    ModalBottomSheet(
        onDismissRequest = { onCloseClick() },
        sheetState = sheetState,
        containerColor = Color.Transparent,
        scrimColor = transparent90,
        dragHandle = null,
        properties = ModalBottomSheetProperties(shouldDismissOnBackPress = true)
    ) {
        // The sheet container is transparent, so this background is the only sheet colour, and the
        // list is limited to 45% of the available height.
        LazyColumn(
            modifier = Modifier
                .fillMaxHeight(0.45f)
                .fillMaxWidth()
                .background(background)
        ) {
            // The header is a lazy item, so it scrolls away with the gifts.
            item {
                GiftPopupHeader(balance, onBalanceClick, onCloseClick)
            }
            // Gifts are shown four per row
            val rows = giftList.chunked(4)
            // Ten gifts give rows of 4, 4 and 2, so the last row can be short; an empty list shows
            // only the header.
            items(rows) { row ->
                GiftRow(row, onItemClick)
            }
        }
    }
}
