/*
 * Serializable Route singleton with no arguments, so encoding it carries no fields.
 */
package com.braneno.app

import kotlinx.serialization.Serializable

@Serializable
data object SettingsScreenRoute : Route()
