/*
 * Argument-free serializable Route singleton; data object supplies equality and readable toString.
 */
package com.braneno.app

import kotlinx.serialization.Serializable

@Serializable
data object RegisterScreenRoute : Route()
