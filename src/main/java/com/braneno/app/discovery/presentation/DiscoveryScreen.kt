/*
 * Shows a list of streamers from DiscoveryStreamersViewModel as a two-column grid under an
 * optional product banner. The view model's state is collected as Compose state, so each new
 * streamer list recomposes the grid. Side effects start fetches when the screen enters and when
 * connectivity changes, and pass the caller's block list to the view model. Taps on a streamer go
 * back up through onStreamerClick with its id, name, image and price per minute, and screen enter
 * and exit are logged through the analytics client.
 */
package com.braneno.app.discovery.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.presentation.FirebaseAnalyticsClient
import com.braneno.app.core.presentation.components.ProductBanner
import com.braneno.app.core.presentation.popups.NoInternetConnectionPopup
import com.braneno.app.core.presentation.states.TrackScreenView
import com.braneno.app.discovery.domain.models.BlockedUser
import com.braneno.app.discovery.presentation.components.DiscoveryScreenStreamerItem
import com.braneno.app.discovery.presentation.viewmodels.DiscoveryStreamersViewModel
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun DiscoveryScreen(
    productBannerImage: Int?,
    onProductBannerClick: () -> Unit,
    onStreamerClick: (String, String, String, Int?) -> Unit,
    blockList: List<BlockedUser>,
    model: DiscoveryStreamersViewModel = koinViewModel(),
    client: FirebaseAnalyticsClient = koinInject()
) {
    val streamersState by model.state.collectAsState()

    val context = LocalContext.current

    TrackScreenView("DiscoveryScreen", client::logScreenEnter, client::logScreenExit)

    // The online flag is a key, so the effect restarts when the value read at composition changes;
    // regular streamers are always fetched, highlighted ones only when online.
    LaunchedEffect(Unit, context.isOnline()) {
        model.fetchStreamers()
        if (context.isOnline())
            model.fetchHighlightedStreamers()
    }

    // Runs again whenever the list passed in is no longer equal to the previous one.
    LaunchedEffect(blockList) {
        model.setBlockList(blockList)
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        if (context.isOnline().not()) NoInternetConnectionPopup()

        LazyColumn(modifier = Modifier
            .fillMaxSize()
            .padding(4.dp)) {
            item {
                // Height is the top inset plus the expanded top app bar height, so the first
                // content starts below a top bar that overlays the list.
                Spacer(
                    Modifier.height(
                        TopAppBarDefaults.windowInsets
                            .asPaddingValues()
                            .calculateTopPadding() + TopAppBarDefaults.TopAppBarExpandedHeight
                    )
                )
                // The banner shares the header item and only appears when an image resource is
                // given.
                if (productBannerImage != null) {
                    ProductBanner(
                        modifier = Modifier,
                        imageRes = productBannerImage,
                        onClick = { onProductBannerClick() }
                    )
                }
            }
            val streamers = streamersState.streamers
            // While streamers is null only the header is shown; an empty list also shows no rows.
            if (streamers != null) {
                // Pairs streamers into rows, so 5 streamers give [[a,b],[c,d],[e]], which is three
                // rows.
                val chunkedList = streamers.chunked(2)
                items(
                    chunkedList,
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Each item takes weight 1, so two items split the row equally with 4.dp
                        // between them.
                        it.forEach { streamer ->
                            DiscoveryScreenStreamerItem(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillParentMaxWidth(0.5f),
                                streamer = streamer,
                                onStreamerClick = {
                                    onStreamerClick(
                                        streamer.id,
                                        streamer.name,
                                        streamer.image,
                                        streamer.pricePerMinute
                                    )
                                },
                            )
                            // A lone item in the last row, as in the 5-streamer case, is followed
                            // by a weighted spacer so it keeps half the width instead of
                            // stretching across the row.
                            if (it.size == 1) {
                                Spacer(Modifier.weight(1f))
                            }
                        }
                    }
                }
            }
        }
    }
}
