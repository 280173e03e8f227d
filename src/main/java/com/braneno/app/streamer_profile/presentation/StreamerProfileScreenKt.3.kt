package com.braneno.app.streamer_profile.presentation

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import com.braneno.app.R
import com.braneno.app.core.data.remote.dto.AdRewardDto
import com.braneno.app.core.domain.utils.downloadMedia
import com.braneno.app.core.domain.utils.findActivity
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.core.domain.utils.MediaType
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.core.presentation.components.WatchAdButton
import com.braneno.app.core.presentation.components.WatchAdButtonType
import com.braneno.app.streamer_profile.data.remote.response.StreamerPhoto
import com.braneno.app.streamer_profile.presentation.view_models.StreamerProfileViewModel
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import java.lang.ref.WeakReference
import org.koin.compose.viewmodel.koinViewModel

// Part of the streamer profile screen's top-level composables: a purchase button for paid media
// and a download button with its permission request and ad-unlock flow.

@Composable
fun PurchasePaidMediaButton(
    modifier: Modifier,
    streamerPhoto: StreamerPhoto,
    onClickPurchasePaidMedia: (String) -> Unit
){
    Box(
        modifier = modifier
            .clickable {
                // A photo without an id cannot be purchased, so the click does nothing.
                if (streamerPhoto.id != null){
                    onClickPurchasePaidMedia(streamerPhoto.id.toString())
                }
            }
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        AutoResizedText(
            text = stringResource(R.string.paid_media_watch_ad_to_get_button_text),
            textStyle = nunitoBoldTextStyle.copy(
                color = Color.White,
                fontSize = getNSp(32)
            )
        )
    }
}

/**
 * This button unlocks paid media by watching an ad, then saves it to the device, asking for
 * storage permission first where needed.
 */
@Composable
fun DownloadButton(
    type: MediaType,
    imageUrl: String,
    modifier: Modifier,
    bonusId: Int,
    mediaId: String?,
    userCountry: String?,
    viewModel: StreamerProfileViewModel = koinViewModel()
) {
    val context = LocalContext.current
    // The permission is checked once, at first composition. After that it changes only through the
    // launcher's result, not by a fresh check.
    var hasPermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        )
    }

    // The launcher must be registered during composition. It cannot be created inside the
    // onSuccess callback, which only calls launch.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        hasPermission = isGranted
        // Below Android 10 the file is saved only if the permission was just granted. From Android
        // 10 on it is saved whatever the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || isGranted) {
            context.downloadMedia(imageUrl, type)
        } else {
            Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show()
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // With no mediaId there is nothing to unlock, so the Box stays empty and no button is
        // shown.
        if (mediaId != null) {
            WatchAdButton(
                coroutineScope = viewModel.viewModelScope,
                buttonType = WatchAdButtonType.Download,
                onWatchButtonClick = {
                    viewModel.unlockPaidMedia(
                        bonusId = bonusId,
                        bonusType = AdRewardDto.BonusType.PaidMediaDownloadBonus,
                        activity = WeakReference(context.findActivity()),
                        mediaId = mediaId,
                        country = userCountry,
                        onSuccess = {
                            // Below Android 10 writing to shared storage needs the runtime permission first
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !hasPermission) {
                                // The download does not start here. It starts in the launcher
                                // callback once the user answers the prompt.
                                launcher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            } else {
                                context.downloadMedia(imageUrl, type)
                            }
                        }
                    )
                }
            )
        }
    }
}
