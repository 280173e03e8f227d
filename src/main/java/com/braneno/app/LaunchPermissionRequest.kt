/*
 * Launches a multiple-permission request through the given state; a null state makes the call do
 * nothing.
 */
package com.braneno.app

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState

@OptIn(ExperimentalPermissionsApi::class)
suspend fun launchPermissionRequest(permissionRequestState: MultiplePermissionsState?) {
    permissionRequestState?.launchMultiplePermissionRequest()
}
