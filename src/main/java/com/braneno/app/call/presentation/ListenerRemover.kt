/*
 * Wraps a Firestore ListenerRegistration as a plain function, so invoking it detaches that
 * listener.
 */
package com.braneno.app.call.presentation

import com.google.firebase.firestore.ListenerRegistration

class ListenerRemover(
    private val disposable: ListenerRegistration
) : () -> Unit {
    override fun invoke() {
        disposable.remove()
    }
}
