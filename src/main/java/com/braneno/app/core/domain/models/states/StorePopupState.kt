/*
 * Pairs the store popup's optional active store with its visibility, hidden by default.
 */
package com.braneno.app.core.domain.models.states

import com.braneno.app.core.domain.models.ActiveStore

data class StorePopupState(
    val store: ActiveStore? = null,
    val isVisible: Boolean = false
)
