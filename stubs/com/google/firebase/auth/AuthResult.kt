// Stand-in for Firebase Auth's AuthResult (not served by Maven Central here): the user a sign-in produced.
package com.google.firebase.auth

class AuthResult internal constructor(val user: FirebaseUser?)
