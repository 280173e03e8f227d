/*
 * Shows a profile-editing screen: a spinner while the user is first loaded, then an about-me
 * editor above a two-column grid of the user's photos, with an add tile as the last cell. Photo
 * data comes from the view model's state, while the number of photo cells comes from a separate
 * userPhotosSize flow. Deleting works in two steps: a tile's delete action stores its index and
 * opens a bottom sheet, and confirming resolves that index to a photo id, deletes it, then
 * refetches. Adding goes through AddPictureBox, which checks or requests read permissions, opens
 * the gallery, turns the chosen URI into a File and hands it back for upload, again followed by a
 * refetch.
 */
package com.braneno.app.profile.presentation.edit_profile

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.ehsanmsz.mszprogressindicator.progressindicator.BallPulseProgressIndicator
import com.braneno.app.R
import com.braneno.app.chat_box.presentation.components.DeleteChatBottomSheet
import com.braneno.app.core.presentation.components.WhiteTopBar
import com.braneno.app.core.presentation.viewmodels.UserViewModel
import com.braneno.app.profile.presentation.components.EditProfileAboutMe
import com.braneno.app.profile.presentation.components.UserPhotoComponent
import com.braneno.app.profile.presentation.edit_profile.view_models.EditProfileViewModel
import com.braneno.app.profile.presentation.utils.uriToFile
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.systemGray3
import com.braneno.app.ui.theme.systemGray5
import java.io.File
import org.koin.androidx.compose.koinViewModel

/**
 * userViewModel comes from the activity's ViewModel store rather than this destination's, so its
 * state is shared with other screens of the same activity.
 */
@Composable
fun EditProfileScreen(
    onBackClick: () -> Unit,
    viewModel: EditProfileViewModel = koinViewModel(),
    userViewModel: UserViewModel = koinViewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity)
) {
    // All tile sizes scale from this width; on a 360 dp screen the add tile is 144 dp square.
    val screenWidth = LocalConfiguration.current.screenWidthDp

    // The grid's cell count comes from this flow, not from userPhotos.size, so UserPhotoComponent
    // gets both the index and the whole list.
    val userPhotosSize by viewModel.userPhotosSize.collectAsState()
    val focusManager = LocalFocusManager.current
    val state by viewModel.state.collectAsState()
    // A null user gives an empty list, so the delete guard rejects every index and a new upload
    // gets photoIndex 0.
    val userPhotos = state.user?.photos.orEmpty()
    // Holds the file while it is uploading; it is also passed to UserPhotoComponent, and it is
    // cleared only by the upload's onComplete.
    val selectedImage = remember { mutableStateOf<File?>(null) }
    // Remembers which tile asked for deletion between the tap and the confirmation; null means no
    // deletion is pending.
    val imageIndexToDelete = remember { mutableStateOf<Int?>(null) }
    val userState by userViewModel.state.collectAsState()
    // Starts empty on every entry and is filled and edited inside EditProfileAboutMe, which also
    // receives userViewModel.
    val aboutMeState = remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }

    // Runs once per entry into the screen with the full loading state. Later refreshes use
    // forceFetch instead, so the grid is not replaced by the spinner.
    LaunchedEffect(Unit) {
        viewModel.fetchUser(isFirstFetch = true)
    }

    Scaffold(
        topBar = {
            WhiteTopBar(
                onBackClick,
                title = stringResource(R.string.settings_edit_profile)
            )
        },
        containerColor = systemGray5,
    ) { pad ->
        if (state.isLoading) {
            Box(modifier = Modifier.fillMaxSize()) {
                BallPulseProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = primary800,
                    animationDuration = 700,
                    ballDiameter = 10.dp
                )
            }
        } else {
            // Whether the sheet is visible lives in the view model, but the pending index is
            // local, so dismissing has to reset both.
            if (state.isDeletePopupVisible) {
                DeleteChatBottomSheet(
                    onDismissRequest = {
                        viewModel.toggleDeletePopup(false)
                        imageIndexToDelete.value = null
                    },
                    onDeleteRequest = {
                        imageIndexToDelete.value?.let { index ->
                            if (userPhotos.size > index) {
                                // The index is turned into a photo id only at confirmation time,
                                // against the current list; if the list has shrunk below the
                                // index, nothing is deleted and the sheet stays open.
                                viewModel.deleteUserPhoto(
                                    imageId = userPhotos[index].id,
                                    onComplete = {
                                        viewModel.fetchUser(forceFetch = true)
                                    }
                                )
                                // Cleared right away rather than in onComplete, so the sheet
                                // closes while the delete request is still running.
                                imageIndexToDelete.value = null
                                viewModel.toggleDeletePopup(false)
                            }
                        }
                    }
                )
            }

            // Tapping anywhere in the column outside a focusable child clears focus, which ends
            // editing in the about-me field.
            Column(
                modifier = Modifier
                    .clickable {
                        focusManager.clearFocus()
                    }
                    .fillMaxSize()
                    .padding(pad),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                EditProfileAboutMe(
                    aboutMeState = aboutMeState,
                    paddingFactor = 4,
                    focusManager = focusManager,
                    focusRequester = focusRequester,
                    userState = userState,
                    userViewModel = userViewModel
                )
                // Two fixed columns, filled with the photo cells first and then the add tile.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier
                        .padding(8.dp)
                        .fillMaxWidth(),
                    contentPadding = PaddingValues(
                        horizontal = 16.dp,
                        vertical = 8.dp
                    ),
                    reverseLayout = false,
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    items(count = userPhotosSize) { index ->
                        UserPhotoComponent(
                            index,
                            userPhotos,
                            screenWidth,
                            selectedImage,
                            onDeleteImage = {
                                viewModel.toggleDeletePopup(true)
                                imageIndexToDelete.value = index
                            }
                        )
                    }
                    // Added after the photo cells whatever their count, so with zero photos the
                    // grid still shows the add tile.
                    item {
                        AddPictureBox(
                            screenWidthDp = screenWidth,
                            onImageSelected = { file ->
                                file?.let {
                                    // Set before the upload starts and cleared when the upload
                                    // finishes, whatever its result.
                                    selectedImage.value = it

                                    // photoIndex is the photo count when the file was picked, so
                                    // with 3 photos the upload targets index 3; onComplete clears
                                    // the selection and refetches so the new photo appears without
                                    // the loading spinner.
                                    viewModel.uploadUserPhoto(
                                        photo = it,
                                        onComplete = {
                                            selectedImage.value = null
                                            viewModel.fetchUser(forceFetch = true)
                                        },
                                        photoIndex = userPhotos.size
                                    )
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Square tile that opens the system picker for images, asking for read permissions first when the
 * startup check found READ_EXTERNAL_STORAGE not granted.
 */
@Composable
private fun AddPictureBox(screenWidthDp: Int, onImageSelected: (File?) -> Unit) {
    val context = LocalContext.current

    // GetContent returns a null URI when the picker is cancelled, and that case is dropped here; a
    // null File from uriToFile is still passed on and ignored by the screen.
    val galleryLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let {
            val file = uriToFile(it, context)
            onImageSelected(file)
        }
    }

    // Opens the gallery if any of the requested permissions was granted; for example, granting
    // only READ_MEDIA_VISUAL_USER_SELECTED is enough.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        if (permissions.values.any { it }) {
            galleryLauncher.launch("image/*")
        } else {
            Toast.makeText(context, "Permissions denied", Toast.LENGTH_SHORT).show()
        }
    }

    // Starts as true, so a tap before the effect below runs goes straight to the gallery.
    val permissionGranted = remember { mutableStateOf(true) }

    LaunchedEffect(Unit) {
        // Checks READ_EXTERNAL_STORAGE only, once per entry into composition; the result of the
        // permission request never updates this flag, so later taps request permissions again and
        // rely on that callback to open the gallery.
        permissionGranted.value = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    // 360 / 2.5 = 144 dp on each side; the background is drawn with the same rounded shape used by
    // the clip, so the white fill and the touch ripple share the corners.
    Box(
        modifier = Modifier
            .width((screenWidthDp / 2.5).dp)
            .height((screenWidthDp / 2.5).dp)
            .background(
                color = Color.White,
                shape = RoundedCornerShape(20.dp)
            )
            .clip(RoundedCornerShape(20.dp))
            .clickable {
                if (permissionGranted.value) {
                    // Permission already granted, launch gallery
                    galleryLauncher.launch("image/*")
                } else {
                    // Request permission
                    permissionLauncher.launch(
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                        )
                    )
                }
            },
        contentAlignment = Alignment.Center
    ) {
        AddPictureIcon(screenWidthDp)
    }
}

/**
 * The circle uses Double division (360 / 6.5 ≈ 55.4 dp), but the icon uses Int division, so 370 /
 * 12 gives 30 dp, the same as 360 / 12.
 */
@Composable
private fun AddPictureIcon(screenWidthDp: Int) {
    Box(
        modifier = Modifier
            .size((screenWidthDp / 6.5).dp)
            .clip(CircleShape)
            .background(systemGray3),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            Icons.Default.Add,
            contentDescription = "Add Picture",
            modifier = Modifier.size((screenWidthDp / 12).dp),
            tint = Color.White,
        )
    }
}
