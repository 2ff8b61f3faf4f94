package app.player.storage

import app.player.model.ItemListener

/**
 * The bookmarks: lookup by name returns a list, so one name may match several items or none.
 */
interface ItemRegistry {


    fun listAll(): ArrayList<ItemListener>

    fun findByName(name : String):ArrayList<ItemListener>

    fun addListener(listener: ItemListener)
    fun removeListener(listener: ItemListener)
}
