/*
 * Edit-profile screen state; it starts loading, with no user and the delete popup hidden.
 */
package com.braneno.app.profile.domain.models

import com.braneno.app.core.domain.models.User

data class EditProfileState(
    val isLoading: Boolean = true,
    val user: User? = null,
    val isDeletePopupVisible: Boolean = false
)
