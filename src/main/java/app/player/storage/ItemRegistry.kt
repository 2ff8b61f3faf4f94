package app.player.storage

import items.Item
import items.ItemListener

/**
 * Lookup by name returns a list, so one name may match several items or none.
 */
interface ItemRegistry {


    fun listAll(): ArrayList<Item>

    fun findByName(name : String):ArrayList<Item>

    fun addListener(listener: ItemListener)
    fun removeListener(listener: ItemListener)
}
