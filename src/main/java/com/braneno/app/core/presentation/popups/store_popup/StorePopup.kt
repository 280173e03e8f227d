/*
 * Shows the store as a modal bottom sheet where the user picks a product package, with a loading
 * animation in place of the store while the state holds none. Once a store is present, it reports
 * screen enter and exit to analytics, draws the store image over a local fallback, and lists
 * packages in rows of three on top of it. The discount flag shortens the sheet to 80% of the
 * height and drops the title and description. Tapping a package closes the sheet first and then
 * passes the package to onClick.
 */
package com.braneno.app.core.presentation.popups.store_popup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.ehsanmsz.mszprogressindicator.progressindicator.BallPulseProgressIndicator
import com.braneno.app.core.domain.models.ProductPackage
import com.braneno.app.core.domain.models.states.StorePopupState
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.FirebaseAnalyticsClient
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.core.presentation.components.top_bars.TopBarStore
import com.braneno.app.core.presentation.popups.store_popup.components.StorePopupItem
import com.braneno.app.core.presentation.states.TrackScreenView
import com.braneno.app.ui.theme.background
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import org.koin.compose.koinInject

/**
 * The analytics client is taken from Koin unless the caller passes one, so it can be replaced with
 * a test double.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StorePopup(
    userBalance: Int,
    state: StorePopupState,
    sheetState: SheetState,
    onClick: (ProductPackage) -> Unit,
    onClose: () -> Unit,
    client: FirebaseAnalyticsClient = koinInject(),
) {
    // Copying the store into a local value lets the later null checks smart-cast it to non-null
    // inside the nested lambdas.
    val store = state.store
    val modifier: Modifier
    // Only a loaded store with the discount flag gets the shorter sheet. A null store falls into
    // the full-size branch, so the loading indicator is centred in the whole sheet.
    if (store != null && store.showsDiscount) {
        modifier = Modifier
            .fillMaxHeight(0.8f)
            .fillMaxWidth()
    } else {
        modifier = Modifier.fillMaxSize()
    }
    if (store != null) {
        // Tracking starts only once a store exists, so the loading phase is not logged. The
        // "in_call" value is the discount flag as the text "true" or "false".
        TrackScreenView(
            "StorePopup",
            client::logScreenEnter,
            client::logScreenExit,
            mapOf(
                "store_type" to store.type.name,
                "in_call" to store.showsDiscount.toString()
            )
        )
    }
    // Swiping the sheet away or tapping outside it routes to the same onClose used by the top bar
    // and by package taps.
    ModalBottomSheet(
        onDismissRequest = onClose,
        sheetState = sheetState,
        containerColor = background
    ) {
        // The centred arrangement matters mainly for the progress indicator, because the store
        // column inside fills all of the space.
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (store != null) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    TopBarStore(userBalance, store.showsDiscount, onClose)
                    // This drawable is shown as the error image when the remote store image cannot
                    // be loaded.
                    val default = painterResource(store.defaultBg)
                    // Box stacks its children in order, so the image is the background and the
                    // package list is drawn over it. The clip also rounds the image corners.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .clip(RoundedCornerShape(16.dp)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Crop scales the image to cover the whole box and trims the overflow
                        // instead of letterboxing.
                        AsyncImage(
                            model = store.storeImage,
                            contentDescription = "store",
                            modifier = Modifier.fillMaxSize(),
                            error = default,
                            contentScale = ContentScale.Crop
                        )
                        LazyColumn(
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 16.dp),
                            verticalArrangement = Arrangement.spacedBy(16.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The header appears only without the discount. Title and description
                            // are each optional resource ids, and each is skipped when null.
                            if (!store.showsDiscount) {
                                if (store.title != null) {
                                    item {
                                        AutoResizedText(
                                            text = stringResource(store.title),
                                            style = nunitoBoldTextStyle.copy(
                                                color = Color.White,
                                                fontSize = getNSp(32)
                                            )
                                        )
                                    }
                                }
                                if (store.description != null) {
                                    item {
                                        AutoResizedText(
                                            text = stringResource(store.description),
                                            style = nunitoBoldTextStyle.copy(
                                                color = Color.White,
                                                fontSize = getNSp(18)
                                            )
                                        )
                                    }
                                }
                            }
                            // Packages are shown three per row
                            val list = store.packages.chunked(3)
                            // One lazy item per row. For example, 7 packages chunk into rows of 3,
                            // 3 and 1, so list.size is 3.
                            items(list.size) { index ->
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // Every item in a row gets the same weight, so the packages in
                                    // that row share its width equally.
                                    list[index].forEach { pp ->
                                        StorePopupItem(
                                            Modifier.weight(1f),
                                            pp,
                                            onClick = { product ->
                                                onClose()
                                                onClick(product)
                                            }
                                        )

                                    }

                                }
                            }
                        }
                    }
                }
            } else {
                // Shown for as long as the state has no store yet.
                BallPulseProgressIndicator(
                    color = Color.White,
                    animationDuration = 700,
                    ballDiameter = 10.dp
                )
            }
        }

    }
}
