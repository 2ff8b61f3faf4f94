package app.player.storage

import items.Item

interface ItemStore {
    fun store(content: Item)
    /**
     * Both lookups return a non-null Item, so no absent result can be expressed here.
     */
    fun fetch(path: String): Item
    fun findByKey(id: String): Item
}
