/*
 * Holds the Gson model for a change-password reply: an envelope with errorCode, message and
 * status, and a Data payload with a user token and a Themes block of named strings. Each property
 * is bound to its JSON key through @SerializedName, so Kotlin names can change freely while the
 * annotation strings must match the server keys. Nothing here is Parcelable; instances only come
 * from JSON parsing.
 */
package app.model2

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor that Gson can use; an absent
 * "status" key then stays false, while an explicit JSON null sets it to null. errorCode is a var
 * and can be reassigned after parsing.
 */
data class ChangePasswordResponse(
        @SerializedName("errorCode")
        var errorCode: String? = null,
        @SerializedName("message")
        val message: String? = null,
        @SerializedName("data")
        val data: Data? = null,
        @SerializedName("status")
        val status: Boolean? = false
) {

        /**
         * Either part may be missing: with no "themes" key, themes is null, and the same holds for
         * userToken.
         */
        data class Data(
                @SerializedName("themes")
                val themes: Themes? = null,
                @SerializedName("userToken")
                val userToken: String? = null
        ) {
                /**
                 * The JSON keys are PascalCase, and GREY1 to GREY8 are upper case, so each mapping
                 * depends on the exact annotation text. Any key that is absent leaves its property
                 * null.
                 */
                data class Themes(
                        @SerializedName("Background")
                        val background: String? = null,
                        @SerializedName("Disable")
                        val disable: String? = null,
                        @SerializedName("Error")
                        val error: String? = null,
                        @SerializedName("GREY1")
                        val gREY1: String? = null,
                        @SerializedName("GREY2")
                        val gREY2: String? = null,
                        @SerializedName("GREY3")
                        val gREY3: String? = null,
                        @SerializedName("GREY4")
                        val gREY4: String? = null,
                        @SerializedName("GREY5")
                        val gREY5: String? = null,
                        @SerializedName("GREY6")
                        val gREY6: String? = null,
                        @SerializedName("GREY7")
                        val gREY7: String? = null,
                        @SerializedName("GREY8")
                        val gREY8: String? = null,
                        @SerializedName("Nav")
                        val nav: String? = null,
                        @SerializedName("OnBackground")
                        val onBackground: String? = null,
                        @SerializedName("OnDisable")
                        val onDisable: String? = null,
                        @SerializedName("OnError")
                        val onError: String? = null,
                        @SerializedName("OnNav")
                        val onNav: String? = null,
                        @SerializedName("OnPrimary")
                        val onPrimary: String? = null,
                        @SerializedName("OnPrimaryVariants")
                        val onPrimaryVariants: String? = null,
                        @SerializedName("OnSecondary")
                        val onSecondary: String? = null,
                        @SerializedName("OnSurfaces")
                        val onSurfaces: String? = null,
                        @SerializedName("Primary")
                        val primary: String? = null,
                        @SerializedName("PrimaryVariants")
                        val primaryVariants: String? = null,
                        @SerializedName("Secondary")
                        val secondary: String? = null,
                        @SerializedName("Surfaces")
                        val surfaces: String? = null
                )
        }

}
