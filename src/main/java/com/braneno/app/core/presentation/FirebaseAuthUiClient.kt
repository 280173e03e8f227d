/*
 * Signs the app into Firebase Auth either with an email/password account derived from a per-device
 * id or with a supplied credential, and keeps the current user's id token in LocalStorage. For the
 * device path, signIn gets an id from getEmailId, hashes it into a password with getPassword, and
 * saves the id before signInWithEmail runs. signInWithEmail tries to sign in and creates the
 * account if that fails. Both sign-in paths then read the user's id token, store it, and return a
 * SignInResult. Exceptions are caught throughout and turned into null or false.
 */
package com.braneno.app.core.presentation

import android.content.Context
import android.util.Base64
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.braneno.app.auth.domain.models.SignInResult
import com.braneno.app.core.domain.models.enums.AppSource
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

class FirebaseAuthUiClient(
    private val context: Context,
    private val localStorage: LocalStorage
    ) {
    /**
     * Lazy, so Firebase.auth is resolved on first use; if that throws, auth stays null and every
     * method below reports no user, null or false.
     */
    private val auth : FirebaseAuth? by lazy {
        try { Firebase.auth } catch (e: Exception) { e.printStackTrace(); null }
    }

    fun getUid(): String? {
        return try { auth?.currentUser?.uid } catch (e: Exception) { e.printStackTrace(); null }
    }

    fun isSignedIn(): Boolean {
        return try { auth?.currentUser != null } catch (e: Exception) { e.printStackTrace(); false }
    }

    suspend fun signIn(): SignInResult? {
        return try {
            val id = getEmailId()
            val email = "$id@accounts.example"
            val password = getPassword(id)

            // The id is stored before the sign-in attempt, so later launches reuse the same id and
            // therefore the same password, even if this attempt fails.
            localStorage.setEmailId(id)
            signInWithEmail(email, password)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun signInWithEmail(email: String, password: String): SignInResult? {
        var user: FirebaseUser?
        try {
            // Try to sign in first
            user = auth?.signInWithEmailAndPassword(email, password)?.await()?.user
        }
        catch (_: Exception) {
            // Any sign-in failure leads here, not only a missing account; if creation also fails,
            // the result is null.
            try {
                // If sign-in fails, create a new user
                user = auth?.createUserWithEmailAndPassword(email, password)?.await()?.user
            }
            catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        if (user != null) {
            try {
                return onEmailSignIn(user)
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return null
    }

    private suspend fun onEmailSignIn(user: FirebaseUser): SignInResult {
        // With forceRefresh false, Firebase returns its cached token unless it has expired.
        val token = user.getIdToken(false).await()?.token

        localStorage.setIdToken(token)

        val uid = user.uid
        // When the user has no email, one is built from the uid and the fixed suffix.
        val email = user.email ?: user.uid + "@accounts.example"

        return SignInResult(
            uid,
            email
        )
    }

    suspend fun signInWithCredentials(credential: AuthCredential): SignInResult? {
        // Failures are swallowed without a stack trace and reported as a null result.
        val user = try { auth?.signInWithCredential(credential)?.await()?.user } catch (_: Exception) { null }

        return if (user != null) {
            try { onCredentialSignIn(user) } catch (e: Exception) { e.printStackTrace(); null }
        } else {
            // No signed-in user available
            null
        }
    }

    private suspend fun onCredentialSignIn(user: FirebaseUser): SignInResult {
        val token = user.getIdToken(false).await()?.token

        localStorage.setIdToken(token)

        val uid = user.uid
        val email = user.email ?: user.uid + "@accounts.example"

        return SignInResult(
            uid,
            email
        )
    }

    suspend fun getToken(): String? {
        return try { auth?.currentUser?.getIdToken(false)?.await()?.token } catch (e: Exception) { e.printStackTrace(); null }
    }

    fun signOut() {
        try { auth?.signOut() } catch (e: Exception) { e.printStackTrace() }
    }

    private suspend fun getEmailId(): String {
        val source = AppSource.fromFlavor()

        // A locally cached id takes precedence
        val localId = localStorage.getEmailId()
        // A cached id wins, so the advertising id is read at most until the first id is stored.
        if (localId != null) {
            return localId
        }

        val id: String? = withContext(Dispatchers.IO) {
            try {
                val adInfo: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                // With limited ad tracking the id is null and a random UUID is used instead.
                if (!adInfo.isLimitAdTrackingEnabled) {
                    if (source == AppSource.Chatmatch) "cm_${adInfo.id}"
                    else adInfo.id
                } else null
            } catch (ex: Exception) {
                println("getAdId: failed '${ex.stackTraceToString()}'")
                null
            }
        }

        // For Chatmatch an ad id "abc" becomes "cm_abc" and then "app_anon_cm_abc"; without an ad
        // id the result is "app_anon_" plus a UUID.
        return if (source == AppSource.Chatmatch) {

            "app_anon_${id ?: UUID.randomUUID().toString()}"

        } else {

            if (id == null) UUID.randomUUID().toString() else id

        }
    }

    /**
     * Deterministic: SHA-256 over the fixed salt bytes followed by the id bytes gives 32 bytes,
     * which NO_WRAP Base64 turns into 44 characters with no newline.
     */
    private fun getPassword(id: String): String {
        val md = MessageDigest.getInstance("SHA-256")
        md.update("<PASSWORD_SALT>".toByteArray())

        val bytes = md.digest(id.toByteArray())
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
}
