/*
 * Enumerates the two camera choices for a call: Front and Back.
 */
package com.braneno.app.call.domain.models

enum class CallCameraType {
    Front,
    Back
}
