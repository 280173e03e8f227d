/*
 * Exposes the activity's own view-model store as an extension property.
 */
package com.braneno.app

import androidx.activity.ComponentActivity

val ComponentActivity.activityViewModelStore
    get() = this.viewModelStore
