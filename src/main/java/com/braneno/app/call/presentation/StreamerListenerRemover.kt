/*
 * Function object that removes a Firestore listener registration when it is invoked.
 */
package com.braneno.app.call.presentation

import com.google.firebase.firestore.ListenerRegistration

class StreamerListenerRemover(private val disposable: ListenerRegistration) : (() -> Unit) {
    override fun invoke() {
        disposable.remove()
    }
}
