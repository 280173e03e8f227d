/*
 * Pairs a user's uid with an email, both as plain strings.
 */
package com.braneno.app.auth.domain.models

data class SignInResult(
    val uid : String,
    val email : String
)
