/*
 * Enumerates item actions, each paired with a string value, and builds one lookup from value to
 * action.
 */
package model

import app.base.LinkedMapHolder

enum class ItemAction(val value: String) {
    PLAY("Play"),
    RENT("Rent"),
    RENTED("Rented"),
    WAITING_LIST("WaitingList"),
    WAITING_LISTED("WaitingListed"),
    BLOCK("Block"),
    BORROW("Borrow"),
    BOOKING("Booking"),
    BOOKED("Booked"),
    OUTSIDE_AREA("OutSideArea"),
    EXTENDABLE("Extendable"),
    UNEXTENDABLE("UnExtendAble"),
    PICKUP("Pickup"),
    EXTEND_TIME_MAX_LIMIT("ExtendTimeMaxLimit");

    class ActionLookup(list: LinkedHashMap<String, ItemAction>) :
        LinkedMapHolder<String, ItemAction>(list)

    companion object {
        /**
         * Keys keep declaration order and must match the strings exactly, including the mixed
         * casing of "OutSideArea" and "UnExtendAble". All fourteen strings differ, so every action
         * gets its own entry.
         */
        val lookup: ActionLookup = ActionLookup(
            ItemAction.values().associateByTo(LinkedHashMap<String, ItemAction>()) { it.value }
        )
    }
}
