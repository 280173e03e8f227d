/*
 * Supplies view-model creation extras from the producer, or the activity's defaults when the
 * producer is absent or returns null.
 */
package com.braneno.app

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

fun ComponentActivity.activityCreationExtras(extrasProducer: (() -> CreationExtras)?): CreationExtras {
    var extras = extrasProducer?.invoke()
    if (extras == null)
        extras = this.defaultViewModelCreationExtras
    return extras
}
