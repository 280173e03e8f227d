/*
 * Exposes the activity's default view-model provider factory as an extension property.
 */
package com.braneno.app

import androidx.activity.ComponentActivity

val ComponentActivity.activityViewModelProviderFactory
    get() = this.defaultViewModelProviderFactory
