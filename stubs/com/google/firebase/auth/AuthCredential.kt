// Stand-in for Firebase Auth's AuthCredential (not served by Maven Central here): what a provider sign-in presents.
package com.google.firebase.auth

open class AuthCredential internal constructor(internal val idToken: String?)
