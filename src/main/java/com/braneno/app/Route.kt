/*
 * Serializable sealed base, so every Route subclass lives in this module.
 */
package com.braneno.app

import kotlinx.serialization.Serializable

@Serializable
sealed class Route
