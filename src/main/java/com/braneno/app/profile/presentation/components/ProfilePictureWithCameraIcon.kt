/*
 * Shows a 120dp circular profile picture with a purple camera badge in the bottom-end corner and,
 * while loading, a pulsing overlay. The picture is the user's pending image if there is one, else
 * their saved image, else a default drawable. Tapping the saved or default picture checks
 * connectivity first. It then either opens the system image picker or asks for storage and media
 * permissions, and a grant in that request opens the picker. The chosen Uri is turned into a File
 * and handed to onImageSelected. Children of the outer Box are drawn in declaration order, so
 * later ones sit on top.
 */
package com.braneno.app.profile.presentation.components

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraEnhance
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat.checkSelfPermission
import com.ehsanmsz.mszprogressindicator.progressindicator.BallPulseProgressIndicator
import com.braneno.app.R
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.domain.utils.isOnline
import com.braneno.app.core.presentation.components.StreamerProfilePhotoComponent
import com.braneno.app.profile.presentation.utils.uriToFile
import com.braneno.app.ui.theme.purple
import com.braneno.app.ui.theme.white
import java.io.File

/**
 * A null user falls through both image checks and shows the default drawable. isLoading only adds
 * the overlay and does not block taps on the picture.
 */
@Composable
fun ProfilePictureWithCameraIcon(
    onImageSelected: (File) -> Unit,
    onOfflineClick: () -> Unit,
    user: User?,
    isLoading: Boolean
){
    //context to pass the content resolver
    val context = LocalContext.current

    //called when the photo picker is closed
    val galleryLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.GetContent()){
            //returns a uri
            if (it != null)
                // A null Uri means the picker was closed without a choice, so nothing happens. If
                // uriToFile yields null, the ?.let skips the callback too.
                uriToFile(it, context)?.let(onImageSelected)
        }

    //an active launcher that handles permissions for gallery
    val permissionsLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.RequestMultiplePermissions()){
            // Only the granted flags are read, not which permission they belong to.
            val results = it.values
            if (results.isNotEmpty()){
                // One granted permission is enough. For example, on API 33 a denied
                // READ_EXTERNAL_STORAGE with a granted READ_MEDIA_IMAGES still opens the picker.
                for (result in results){
                    if (result){
                        galleryLauncher.launch("image/*")
                        // Returning from the lambda here keeps the denial toast below from also
                        // showing.
                        return@rememberLauncherForActivityResult
                    }
                }
                // Reached only when the map has entries and every value is false.
                Toast.makeText(context, "Permissions denied", Toast.LENGTH_SHORT).show()
            }else
                Toast.makeText(context, "Permissions denied", Toast.LENGTH_SHORT).show()
        }

    //keeps track if user gave permission
    val permissionState = remember { mutableStateOf(false) }

    //checks for permission
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once when the composable enters composition, and it checks
        // only READ_EXTERNAL_STORAGE. The permission callback above does not write
        // permissionState, so a grant there opens the picker directly rather than through this
        // flag.
        permissionState.value = checkSelfPermission(context, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    //box layer on top of each other
    Box(
        modifier = Modifier
            .size(120.dp),
        contentAlignment = Alignment.BottomEnd){

        //profile picture
        Box(
            modifier = Modifier
                .size(120.dp)
                .clip(CircleShape),
            contentAlignment = Alignment.Center){

            //if there is a pending saved image by the user show it
            if (user?.pendingImage != null){
                // The pending branch has no clickable modifier, so no picker can be opened while
                // an image is pending. The same string serves as name, description and URL.
                StreamerProfilePhotoComponent(
                    modifier = Modifier
                        .size(120.dp)
                        .clip(CircleShape),
                    name = user.pendingImage,
                    contentDescription = user.pendingImage,
                    imageUrl = user.pendingImage
                )
                // Declared after the photo in the same centered Box, so it is drawn over it.
                PendingImageIndicator()
            }
            else{
                if (user?.image != null){
                    //user has a saved profile image
                    StreamerProfilePhotoComponent(
                        modifier = Modifier
                            .size(120.dp)
                            .clip(CircleShape)
                            .clickable {
                                // Connectivity is checked before permissions, so an offline tap
                                // never reaches the permission request or the picker.
                                if (!context.isOnline()) //if offline
                                    onOfflineClick() //show offline popup
                                else //else
                                    //if has permission call gallery if not get permission
                                    if (permissionState.value)
                                        galleryLauncher.launch("image/*")
                                    else {
                                        //SDK versions handling of permissions
                                        var permissions = arrayOf(READ_EXTERNAL_STORAGE)

                                        // The request grows with the platform level. Below 33 it
                                        // asks only for READ_EXTERNAL_STORAGE, at 33 it asks for
                                        // two permissions, and at 34 and above it asks for three.
                                        if (Build.VERSION.SDK_INT >= 33){
                                            permissions += READ_MEDIA_IMAGES
                                        }

                                        if (Build.VERSION.SDK_INT >= 34) {
                                            permissions += READ_MEDIA_VISUAL_USER_SELECTED
                                        }

                                        // The result arrives in permissionsLauncher's callback,
                                        // which decides whether to open the gallery.
                                        permissionsLauncher.launch(permissions)
                                    }
                            },
                        name = user.image,
                        contentDescription = user.image,
                        imageUrl = user.image,
                    )
                }else{
                    //no image saved show default image
                    Image(painter = painterResource(id = R.drawable.ic_default_man),
                        contentDescription = "Profile Page Profile Picture",
                        modifier = Modifier
                            .size(120.dp)
                            .clip(CircleShape)
                            .clickable {
                                if (!context.isOnline()) //if offline
                                    onOfflineClick() //show offline popup
                                else //else
                                    //if has permission call gallery if not get permission
                                    if (permissionState.value)
                                        galleryLauncher.launch("image/*")
                                    else {
                                        // Unlike the saved-image branch, this branch always
                                        // requests all three permissions whatever the SDK level.
                                        permissionsLauncher.launch(
                                            arrayOf(
                                                READ_EXTERNAL_STORAGE,
                                                READ_MEDIA_IMAGES,
                                                READ_MEDIA_VISUAL_USER_SELECTED
                                            )
                                        )
                                    }
                            })
                }
            }
        }

        //isLoading show progress indicator
        if (isLoading)
            // Declared after the picture Box with the same size and clip, so the indicator covers
            // the photo while isLoading is true.
            Box(modifier = Modifier
                .size(120.dp)
                .clip(CircleShape),
            contentAlignment = Alignment.Center){
                //ball pulse indicator
                BallPulseProgressIndicator(Modifier.align(Alignment.Center), Color.White, 700, ballDiameter = 10.dp)
            }

        //camera icon
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(purple),
            contentAlignment = Alignment.Center){
            // Declared last, so the badge is drawn above the picture and any loading overlay. The
            // outer Box's BottomEnd alignment places the 40dp circle in the corner. It carries no
            // click handler of its own.
            Icon(imageVector = Icons.Default.CameraEnhance,
                contentDescription = "Upload Profile Photo",
                modifier = Modifier.size(25.dp),
                tint = white)
        }
    }
}
