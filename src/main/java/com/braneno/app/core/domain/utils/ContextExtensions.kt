/*
 * Android Context helpers that find the Activity behind wrapper contexts, read the app's version
 * name, and report internet reachability either once or as a Flow. The one-off check and the
 * Flow's initial value share the connectivityManager lookup and the isOnline rule, which counts
 * the active network as online only when it advertises the internet capability.
 */
package com.braneno.app.core.domain.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Unwraps ContextWrapper layers recursively until an Activity is reached, and returns null for a
 * context with none behind it.
 */
fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

fun Context.observeConnectivityAsFlow(): Flow<Boolean> = callbackFlow {
    val connectivityManager = this@observeConnectivityAsFlow.connectivityManager

    // Every network reported as available is tracked, so losing one of two networks still emits
    // true.
    val networks = mutableSetOf<Network>()

    val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            networks.add(network)
            trySend(true)
        }

        override fun onLost(network: Network) {
            networks.remove(network)
            trySend(networks.isNotEmpty())
        }
    }

    val networkRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .build()

    connectivityManager.registerNetworkCallback(networkRequest, callback)

    // Initial connectivity check
    trySend(connectivityManager.isOnline)

    awaitClose {
        connectivityManager.unregisterNetworkCallback(callback)
    }
}

fun Context.isOnline(): Boolean = connectivityManager.isOnline

val Context.connectivityManager: ConnectivityManager
    get() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

val ConnectivityManager.isOnline: Boolean
    get() = getNetworkCapabilities(activeNetwork)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

/**
 * Any failure during the lookup yields null rather than an exception.
 */
fun Context.getVersionName(): String? = try {
    packageManager.getPackageInfo(packageName, 0).versionName
} catch (e: Exception) {
    null
}
