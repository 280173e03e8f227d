// Stand-in for Firebase Analytics' ParametersBuilder (firebase-analytics-ktx, not served by Maven Central here): the
// event parameters built inside logEvent { }.
package com.google.firebase.analytics

import android.os.Bundle

class ParametersBuilder {
    val bundle = Bundle()

    fun param(key: String, value: String) = bundle.putString(key, value)

    fun param(key: String, value: Long) = bundle.putLong(key, value)

    fun param(key: String, value: Double) = bundle.putDouble(key, value)
}
