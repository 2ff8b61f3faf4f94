/*
 * Holds a colour theme parsed by Gson from the keys in the SerializedName annotations, exposing
 * each colour through an accessor function and carrying the logo, search-button, tag-colour and
 * font settings alongside. It is Parcelable: writeToParcel emits the 28 colour strings from
 * colors(), then the other fields, and CREATOR reads them back in the same sequence. Every
 * parameter has a default of null, false or 0, so a theme whose JSON lacks keys still builds. The
 * write and read orders must stay in step, since the parcel carries no field names.
 */
package app.session

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A colour theme as the server sends it in `themes` (and as the default theme JSON stored by
 * RoutingActivity): colour strings such as "#F5333F" under the keys below, plus the search screen's
 * logo, tag and font settings.
 */
class ColorTheme(
    @SerializedName("Primary") private val colorPrimary: String? = null,
    @SerializedName("OnPrimary") private val colorOnPrimary: String? = null,
    @SerializedName("PrimaryVariant") private val colorPrimaryVariant: String? = null,
    @SerializedName("OnPrimaryVariant") private val colorOnPrimaryVariant: String? = null,
    @SerializedName("Secondary") private val colorSecondary: String? = null,
    @SerializedName("OnSecondary") private val colorOnSecondary: String? = null,
    @SerializedName("SecondaryVariant") private val colorSecondaryVariant: String? = null,
    @SerializedName("Background") private val colorBackground: String? = null,
    @SerializedName("OnBackground") private val colorOnBackground: String? = null,
    @SerializedName("Surface") private val colorSurface: String? = null,
    @SerializedName("OnSurface") private val colorOnSurface: String? = null,
    @SerializedName("Error") private val colorError: String? = null,
    @SerializedName("OnError") private val colorOnError: String? = null,
    @SerializedName("Disable") private val colorDisable: String? = null,
    @SerializedName("OnDisable") private val colorOnDisable: String? = null,
    @SerializedName("Nav") private val colorNavigation: String? = null,
    @SerializedName("OnNav") private val colorOnNavigation: String? = null,
    @SerializedName("GREY1") private val colorGrey1: String? = null,
    @SerializedName("GREY2") private val colorSectionSubtitleHighlight: String? = null,
    @SerializedName("GREY3") private val colorSectionSubtitle: String? = null,
    @SerializedName("GREY4") private val colorGrey4: String? = null,
    @SerializedName("GREY5") private val colorGrey5: String? = null,
    @SerializedName("GREY6") private val colorGrey6: String? = null,
    @SerializedName("GREY7") private val colorGrey7: String? = null,
    @SerializedName("GREY8") private val colorGrey8: String? = null,
    @SerializedName("Title") private val colorTitle: String? = null,
    @SerializedName("Body") private val colorBody: String? = null,
    @SerializedName("BookingButton") private val colorBookingButton: String? = null,
    @SerializedName("logoUrl") val logoUrl: String? = null,
    @SerializedName("showLogo") val showLogo: Boolean = false,
    @SerializedName("showSearchButton") val showSearchButton: Boolean = false,
    @SerializedName("tagColor") val tagColor: Int = 0,
    @SerializedName("fontId") val fontId: Int? = null,
    @SerializedName("primaryFont") val primaryFont: Int? = null
) : Parcelable {

    // Each accessor returns its stored colour string unchanged, or null when the JSON lacked the
    // key; sectionSubtitleHighlight and sectionSubtitle read the GREY2 and GREY3 keys.
    fun primary() = colorPrimary
    fun onPrimary() = colorOnPrimary
    fun primaryVariant() = colorPrimaryVariant
    fun onPrimaryVariant() = colorOnPrimaryVariant
    fun secondary() = colorSecondary
    fun onSecondary() = colorOnSecondary
    fun secondaryVariant() = colorSecondaryVariant
    fun background() = colorBackground
    fun onBackground() = colorOnBackground
    fun surface() = colorSurface
    fun onSurface() = colorOnSurface
    fun error() = colorError
    fun onError() = colorOnError
    fun disable() = colorDisable
    fun onDisable() = colorOnDisable
    fun navigation() = colorNavigation
    fun onNavigation() = colorOnNavigation
    fun grey1() = colorGrey1
    fun sectionSubtitleHighlight() = colorSectionSubtitleHighlight
    fun sectionSubtitle() = colorSectionSubtitle
    fun grey4() = colorGrey4
    fun grey5() = colorGrey5
    fun grey6() = colorGrey6
    fun grey7() = colorGrey7
    fun grey8() = colorGrey8
    fun title() = colorTitle
    fun body() = colorBody
    fun bookingButton() = colorBookingButton

    // The order here matches the constructor's first 28 parameters, and createFromParcel rebuilds
    // the theme by position from it, so adding, removing or reordering a colour must change this
    // list and the constructor together.
    private fun colors() = arrayOf(
        colorPrimary, colorOnPrimary, colorPrimaryVariant, colorOnPrimaryVariant, colorSecondary,
        colorOnSecondary, colorSecondaryVariant, colorBackground, colorOnBackground, colorSurface,
        colorOnSurface, colorError, colorOnError, colorDisable, colorOnDisable, colorNavigation,
        colorOnNavigation, colorGrey1, colorSectionSubtitleHighlight, colorSectionSubtitle, colorGrey4,
        colorGrey5, colorGrey6, colorGrey7, colorGrey8, colorTitle, colorBody, colorBookingButton
    )

    // No file descriptors are written, so there are no content flags to report.
    override fun describeContents() = 0

    /** The 28 colours in declaration order, then logoUrl, the two flags, tagColor and the fonts. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null, so a missing colour travels as null and comes back null.
        colors().forEach { parcel.writeString(it) }
        parcel.writeString(logoUrl)
        // Booleans go as the ints 1 or 0; the reader takes any nonzero int as true.
        parcel.writeInt(if (showLogo) 1 else 0)
        parcel.writeInt(if (showSearchButton) 1 else 0)
        parcel.writeInt(tagColor)
        // writeValue records the value's type along with it, so a null fontId or primaryFont
        // survives the round trip, which writeInt could not do.
        parcel.writeValue(fontId)
        parcel.writeValue(primaryFont)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable machinery looks
         * up by that name.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ColorTheme> {
            override fun createFromParcel(parcel: Parcel): ColorTheme {
                // Reads exactly 28 strings, the count colors() writes; any other count would shift
                // every field read after it.
                val c = Array(28) { parcel.readString() }
                // The positional arguments follow declaration order, so c[0] is Primary and c[27]
                // is BookingButton; the named reads after them run in the order they appear at the
                // call site, which matches the order writeToParcel used.
                return ColorTheme(
                    c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], c[12], c[13],
                    c[14], c[15], c[16], c[17], c[18], c[19], c[20], c[21], c[22], c[23], c[24], c[25], c[26],
                    c[27],
                    logoUrl = parcel.readString(),
                    showLogo = parcel.readInt() != 0,
                    showSearchButton = parcel.readInt() != 0,
                    tagColor = parcel.readInt(),
                    fontId = parcel.readValue(Int::class.java.classLoader) as Int?,
                    primaryFont = parcel.readValue(Int::class.java.classLoader) as Int?
                )
            }

            // Returns an array of nulls of the requested size, as Parcelable.Creator expects for
            // typed arrays.
            override fun newArray(size: Int): Array<ColorTheme?> = arrayOfNulls(size)
        }
    }
}
