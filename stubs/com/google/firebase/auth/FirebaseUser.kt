// Stand-in for Firebase Auth's FirebaseUser (not served by Maven Central here): a signed-in user and its id token.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseUser internal constructor(val uid: String, val email: String?) {

    /** Token "stand-in-token:<uid>" (see FirebaseAuthStandIn.uidOfToken). */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> =
        Tasks.forResult(GetTokenResult(FirebaseAuthStandIn.tokenOf(uid)))
}
