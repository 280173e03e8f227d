// Stand-in for Firebase Auth's GoogleAuthProvider (not served by Maven Central here): wraps a Google id token.
package com.google.firebase.auth

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential(idToken)
}
