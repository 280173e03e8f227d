package com.braneno.app.streamer_profile.presentation

// Yields null for every item.
object DefaultItemKey : Function1<Any?, Any?> {
    /**
     * Ignores the item, so every item gets the same null key.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
