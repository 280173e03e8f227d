/*
 * Wraps one optional token string, which is null by default.
 */
package com.braneno.app.core.domain.models.states

data class IdTokenState(val token: String? = null)
