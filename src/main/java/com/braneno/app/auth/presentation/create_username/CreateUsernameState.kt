/*
 * Username form input, where isContinueEnabled needs a non-empty username and a ticked checkbox.
 */
package com.braneno.app.auth.presentation.create_username

data class CreateUsernameState(
    val username: String = "",
    val isChecked: Boolean = false,
    ) {
    val isContinueEnabled: Boolean = username != "" && isChecked
}
