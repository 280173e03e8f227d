// Stand-in for Firebase Auth's GetTokenResult (not served by Maven Central here): an id token.
package com.google.firebase.auth

class GetTokenResult internal constructor(val token: String?)
