// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served by Maven Central here): a plain sign-in
// service kept in memory. Email/password accounts and Google credentials map to users with generated uids; a signed-in
// user's id token is "stand-in-token:<uid>", which the backend stand-in maps back with FirebaseAuthStandIn.uidOfToken.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor() {

    private val lock = Any()
    private val emailAccounts = HashMap<String, Pair<String, FirebaseUser>>()
    private val googleAccounts = HashMap<String, FirebaseUser>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        synchronized(lock) {
            val account = emailAccounts[email.lowercase()]
                ?: return Tasks.forException(FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."))
            if (account.first != password) {
                return Tasks.forException(FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid."))
            }
            return signedIn(account.second)
        }
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        synchronized(lock) {
            if (emailAccounts.containsKey(email.lowercase())) {
                return Tasks.forException(FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account."))
            }
            val user = FirebaseUser(FirebaseAuthStandIn.newUid(), email)
            emailAccounts[email.lowercase()] = password to user
            return signedIn(user)
        }
    }

    /** A Google credential signs in the user its id token belongs to, creating that user the first time. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        synchronized(lock) {
            val idToken = credential.idToken
                ?: return Tasks.forException(FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed."))
            return signedIn(googleAccounts.getOrPut(idToken) { FirebaseUser(FirebaseAuthStandIn.newUid(), null) })
        }
    }

    fun signOut() {
        currentUser = null
    }

    private fun signedIn(user: FirebaseUser): Task<AuthResult> {
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    companion object {
        private val shared by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = shared
    }
}

class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)

/** For the backend stand-in: the id tokens this sign-in stand-in hands out, and the uid inside one. */
object FirebaseAuthStandIn {
    const val TOKEN_PREFIX = "stand-in-token:"

    private val uidChars = ('A'..'Z') + ('a'..'z') + ('0'..'9')

    internal fun newUid(): String = (1..28).map { uidChars.random() }.joinToString("")

    internal fun tokenOf(uid: String): String = TOKEN_PREFIX + uid

    /** The uid of a token "stand-in-token:<uid>", or null for anything else. */
    @JvmStatic
    fun uidOfToken(token: String?): String? =
        token?.takeIf { it.startsWith(TOKEN_PREFIX) }?.removePrefix(TOKEN_PREFIX)?.takeIf { it.isNotEmpty() }
}
