package app.player.storage

import app.player.model.Item

interface ItemStore {
    fun store(content: Item)
    /**
     * Both lookups return null when no row matches.
     */
    fun fetch(path: String): Item?
    fun findByKey(id: String): Item?
}
