/*
 * Empty response type for a photo upload, with no fields to read.
 */
package com.braneno.app.profile.data.remote.response

class UploadProfilePhotoResponse
