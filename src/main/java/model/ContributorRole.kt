/*
 * Enumerates contributor and classification roles, each paired with a string value, and builds one
 * lookup from value to role.
 */
package model

import app.base.LinkedMapHolder

enum class ContributorRole(val value: String) {
    AUTHOR("author"),
    CO_AUTHOR("coAuthor"),
    EDITOR("editor"),
    CREATED("created"),
    PUBLISHER("publisher"),
    TRANSLATOR("translator"),
    NARRATOR("narrator"),
    CO_NARRATOR("coNarrator"),
    AUDIO_NARRATOR("audioNarrator"),
    CHANNEL("Channel"),
    LANGUAGE("language"),
    CONTENT_POOL("contentPool"),
    ILLUSTRATOR("illustrator"),
    MIX_ENGINEER("mix engineer"),
    MOTION_ANIMATION("motion and animation"),
    CALL_NUMBER("callNumber"),
    CATEGORY("category"),
    SUBCATEGORY("subcategory"),
    DEWEY("dewey"),
    LC("lc"),
    LOCAL("local"),
    STORAGE_LOCATION("storageLocation"),
    EQUIPMENT_CATEGORY("equipmentCategory"),
    EQUIPMENT_SUBCATEGORY("equipmentSubcategory");

    class RoleLookup(list: LinkedHashMap<String, ContributorRole>) :
        LinkedMapHolder<String, ContributorRole>(list)

    companion object {
        /**
         * Built once from values(), so the LinkedHashMap keys keep declaration order. Every value
         * string is distinct, so no entry overwrites another. Keys match exactly: "Channel" is
         * capitalised and "mix engineer" contains a space.
         */
        val lookup: RoleLookup = RoleLookup(
            ContributorRole.values().associateByTo(LinkedHashMap<String, ContributorRole>()) { it.value }
        )
    }
}
