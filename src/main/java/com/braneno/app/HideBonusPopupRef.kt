/*
 * Exposes hideBonusPopup on the main activity view model as a no-argument callback.
 */
package com.braneno.app

internal fun hideBonusPopupRef(
    model: MainActivityViewModel,
): () -> Unit = model::hideBonusPopup
