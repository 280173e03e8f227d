package com.braneno.app.streamer_profile.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PlayCircle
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.braneno.app.R
import com.braneno.app.core.domain.utils.MediaType
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.presentation.components.WatchAdButton
import com.braneno.app.core.presentation.components.WatchAdButtonType
import com.braneno.app.streamer_profile.data.remote.response.StreamerPhoto
import com.braneno.app.ui.theme.BgBlack
import com.braneno.app.ui.theme.NunitoBoldTextStyle
import com.braneno.app.ui.theme.Primary
import com.braneno.app.ui.theme.PrimaryGradient
import com.braneno.app.ui.theme.White
import kotlinx.coroutines.CoroutineScope

/**
 * Full-screen pager over a streamer's media, opening at initialPage. Each item is shown as free,
 * locked or unlocked, and the close icon is the only path to onDismiss.
 */
@Composable
fun HorizontalImageSlider(
    isVisible: Boolean,
    scope: CoroutineScope,
    streamerPhotos: List<StreamerPhoto>,
    onDismiss: () -> Unit,
    initialPage: Int,
    userId: String?,
    userCountry: String?,
    watchedAdNumber: Map<Int, Int>,
    onUnlockPaidMediaImage: suspend (id: Int) -> Unit,
    onUnlockPaidMediaVideo: suspend (id: Int) -> Unit,
) {
    val pagerState = rememberPagerState(pageCount = { streamerPhotos.size }, initialPage = initialPage)
    // Playback state is shared by the whole slider, not kept per page. Starting another video
    // replaces the current one. Swiping away does not reset it, so coming back to that page shows
    // the player again.
    var isPlaying by remember { mutableStateOf(false) }
    var currentVideoUrl by remember { mutableStateOf("") }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(BgBlack.copy(alpha = 0.9f))
    ) {
        // PageSize.Fill gives each item the full width, so exactly one shows at a time.
        HorizontalPager(state = pagerState, pageSize = PageSize.Fill) { page ->
            val photo = streamerPhotos[page]
            // Only the exact string "VIDEO" counts as video; any other type, including null, is
            // handled as an image.
            if (photo.type == "VIDEO") {
                if (isPlaying && currentVideoUrl == photo.url) {
                    // The equality check above against a non-null String means url cannot be null
                    // here. The callback clears isPlaying, which returns this page to its
                    // thumbnail.
                    VideoPlayer(photo.url!!) {
                        isPlaying = false
                    }
                } else {
                    // Videos are classed by price. A null price means free: thumbnail plus play
                    // icon, no unlock or download.
                    if (photo.price == null) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize(),
                            contentAlignment = Alignment.Center
                        ) {
                            AsyncImage(
                                model = ImageRequest.Builder(LocalContext.current)
                                    .data(photo.thumbnail)
                                    .crossfade(true)
                                    .build(),
                                contentDescription = "Streamer images",
                                contentScale = ContentScale.Crop,
                                modifier = Modifier.fillMaxSize()
                            )
                            Icon(
                                imageVector = Icons.Filled.PlayCircle,
                                contentDescription = "Play Video Icon",
                                tint = Color.White,
                                modifier = Modifier
                                    .size(64.dp)
                                    .clickable {
                                        // A null url becomes "", which never equals a null url at
                                        // the check above. Tapping then leaves the thumbnail in
                                        // place.
                                        currentVideoUrl = photo.url ?: ""
                                        isPlaying = true
                                    }
                            )
                        }
                    } else {
                        // Paid media without a URL is still locked
                        if(photo.url == "" || photo.url == null) {
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color.Transparent),
                                contentAlignment = Alignment.Center
                            ) {
                                // Children of a Box draw in order, so without zIndex the thumbnail
                                // and text added after this box would cover the button. The box is
                                // 85% of the height and centred, so the button's bottom edge sits
                                // 7.5% above the screen bottom. On an 800dp screen the box is
                                // 680dp tall and ends at 740dp.
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .fillMaxHeight(0.85f)
                                        .background(Color.Transparent)
                                        .zIndex(1f),
                                    contentAlignment = Alignment.BottomCenter
                                ) {
                                    // The count is keyed by media id. A missing entry or a null id
                                    // counts as zero. The unlock call is made only when the id is
                                    // non-null, so a null id leaves the tap with no effect.
                                    WatchAdButton(
                                        scope = scope,
                                        type = WatchAdButtonType.PaidMedia,
                                        watchedAdNumber = watchedAdNumber[streamerPhotos[page].id] ?: 0,
                                        onClick = {
                                            streamerPhotos[page].id?.let { onUnlockPaidMediaVideo(it) }
                                        }
                                    )
                                }
                                AsyncImage(
                                    model = photo.thumbnail,
                                    contentDescription = "Large User Photo",
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(Color.Transparent)
                                )
                                Column(
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Icon(
                                        imageVector = Icons.Filled.Lock,
                                        contentDescription = "Paid Media",
                                        tint = White,
                                        modifier = Modifier
                                            .size(35.dp)
                                            .padding(bottom = 8.dp)
                                    )
                                    Text(
                                        text = stringResource(R.string.paid_media_exclusive_video),
                                        style = NunitoBoldTextStyle.copy(
                                            color = White,
                                            fontSize = 20.getNSp(),
                                        ),
                                        modifier = Modifier.padding(bottom = 8.dp),
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }
                        }else{
                            // Priced video that already has a url, so it has been unlocked. The
                            // gold 4dp border marks it apart from free videos.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .border(4.dp, Color(0xFFD4AF37), shape = RoundedCornerShape(0.dp)),
                                contentAlignment = Alignment.Center
                            ) {
                                Box(
                                    modifier = Modifier
                                        .background(Color.Transparent)
                                        .fillMaxWidth()
                                        .fillMaxHeight(0.85f)
                                        .zIndex(1f),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The download button needs a media id; without one, only the
                                    // thumbnail and play icon show. The url cannot be null here,
                                    // since this branch needs a non-empty url.
                                    photo.id?.let {
                                        DownloadButton(
                                            MediaType.Video,
                                            photo.url!!,
                                            Modifier
                                                .align(Alignment.BottomCenter)
                                                .clip(RoundedCornerShape(50))
                                                .background(
                                                    Brush.horizontalGradient(
                                                        listOf(
                                                            PrimaryGradient,
                                                            Primary,
                                                            PrimaryGradient
                                                        )
                                                    )
                                                )
                                                .height(64.dp)
                                                .fillMaxWidth(0.8f)
                                                .zIndex(1f),
                                            it,
                                            userId,
                                            userCountry,
                                        )
                                    }
                                }
                                AsyncImage(
                                    model = ImageRequest.Builder(LocalContext.current)
                                        .data(photo.thumbnail)
                                        .crossfade(true)
                                        .build(),
                                    contentDescription = "Streamer images",
                                    contentScale = ContentScale.Crop,
                                    modifier = Modifier.fillMaxSize()
                                )
                                // Drawn after the thumbnail so it stays on top. Tapping it plays
                                // this page's url in place of the thumbnail.
                                Icon(
                                    imageVector = Icons.Filled.PlayCircle,
                                    contentDescription = "Play Video Icon",
                                    tint = Color.White,
                                    modifier = Modifier
                                        .size(64.dp)
                                        .clickable {
                                            currentVideoUrl = photo.url ?: ""
                                            isPlaying = true
                                        }
                                )
                            }
                        }
                    }
                }
            } else {
                // Images are classed by which of url and thumbnail are present, not by price. Url
                // only shows a plain image. Thumbnail only shows it locked. Both show it unlocked
                // with a download button. If neither is present, the page is left empty.
                if (photo.url != "" && photo.url != null && photo.thumbnail == null) {
                    AsyncImage(
                        model = photo.url,
                        contentDescription = "Large User Photo",
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Transparent)
                    )
                } else if ((photo.url == "" || photo.url == null) && photo.thumbnail != null) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Transparent),
                        contentAlignment = Alignment.Center
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight(0.85f)
                                .background(Color.Transparent)
                                .zIndex(1f),
                            contentAlignment = Alignment.BottomCenter
                        ) {
                            // Unlocking an image goes through onUnlockPaidMediaImage, not the
                            // video callback. It is again skipped for a null id.
                            WatchAdButton(
                                scope = scope,
                                type = WatchAdButtonType.PaidMedia,
                                onClick = {
                                    streamerPhotos[page].id?.let { onUnlockPaidMediaImage(it) }
                                }
                            )
                        }
                        AsyncImage(
                            model = photo.thumbnail,
                            contentDescription = "Large User Photo",
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.Transparent)
                        )
                        Column(
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Lock,
                                contentDescription = "Paid Media",
                                tint = White,
                                modifier = Modifier
                                    .size(35.dp)
                                    .padding(bottom = 8.dp)
                            )
                            Text(
                                text = stringResource(R.string.paid_media_exclusive_photo),
                                style = NunitoBoldTextStyle.copy(
                                    color = White,
                                    fontSize = 20.getNSp(),
                                ),
                                modifier = Modifier.padding(bottom = 8.dp),
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                } else if (photo.url != "" && photo.url != null && photo.thumbnail != null) {
                    // Same layout as the locked case, but the button downloads the full image, and
                    // the full image is shown in place of the thumbnail.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(1f)
                            .background(Color.Transparent),
                        contentAlignment = Alignment.Center
                    ) {
                        Box(
                            modifier = Modifier
                                .background(Color.Transparent)
                                .fillMaxWidth()
                                .fillMaxHeight(0.85f),
                            contentAlignment = Alignment.Center
                        ) {
                            // No id means no download button. The url is non-null by the condition
                            // of this branch.
                            photo.id?.let {
                                DownloadButton(
                                    MediaType.Image,
                                    photo.url!!,
                                    Modifier
                                        .align(Alignment.BottomCenter)
                                        .clip(RoundedCornerShape(50))
                                        .background(
                                            Brush.horizontalGradient(
                                                listOf(
                                                    PrimaryGradient,
                                                    Primary,
                                                    PrimaryGradient
                                                )
                                            )
                                        )
                                        .height(64.dp)
                                        .fillMaxWidth(0.8f)
                                        .zIndex(1f),
                                    it,
                                    userId,
                                    userCountry,
                                )
                            }
                        }

                        AsyncImage(
                            model = photo.url,
                            contentDescription = "Large User Photo",
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.Transparent)
                        )
                    }
                }
            }
        }
        // Placed after the pager in the same Box so it draws above every page. The top padding
        // keeps it clear of the status bar area.
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Close",
            tint = Color.White,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = 48.dp, end = 24.dp)
                .clickable { onDismiss() }
        )
    }
}
