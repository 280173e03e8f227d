/*
 * Maps a list index to the key computed from the item there.
 */
package com.braneno.app.streamer_profile.presentation

class IndexedItemKey<Item>(val key: (item: Item) -> Any, val items: List<Item>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
