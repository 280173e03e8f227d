/*
 * Immutable register screen state, which starts with empty credentials and with email login
 * hidden, inactive and not loading.
 */
package com.braneno.app.auth.presentation.register

data class RegisterScreenState(
    val email: String = "",
    val password: String = "",
    val isEmailLoginVisible: Boolean = false,
    val isEmailLoginActive: Boolean = false,
    val isLoginLoading: Boolean = false
)
