/*
 * Holds one autocomplete row, either a section header or a searchable entry, that can pass between
 * Android components as a Parcelable. writeToParcel and the private Parcel constructor must handle
 * the same four fields in the same order, and equals and hashCode compare all four, so rows built
 * from equal data behave as equal keys.
 */
package app.content.model

import android.os.Parcel
import android.os.Parcelable

class AutoCompleteItem(
    val section: String? = "",
    val searchKey: String? = "",
    val searchText: String? = "",
    val isSectionHeader: Boolean = false
) : Parcelable {

    class AutoCompleteItemCreator : Parcelable.Creator<AutoCompleteItem> {
        override fun createFromParcel(parcel: Parcel): AutoCompleteItem {
            return AutoCompleteItem(parcel)
        }

        override fun newArray(size: Int): Array<AutoCompleteItem?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Mirrors writeToParcel: three strings, then the header flag stored as an int, where any
     * non-zero value reads back as true.
     */
    private constructor(source: Parcel) : this(
        section = source.readString(),
        searchKey = source.readString(),
        searchText = source.readString(),
        isSectionHeader = source.readInt() != 0
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(section)
        dest.writeString(searchKey)
        dest.writeString(searchText)
        dest.writeInt(if (isSectionHeader) 1 else 0)
    }

    override fun hashCode(): Int {
        var result = section?.hashCode() ?: 0
        result = 31 * result + (searchKey?.hashCode() ?: 0)
        result = 31 * result + (searchText?.hashCode() ?: 0)
        result = 31 * result + (if (isSectionHeader) 1 else 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AutoCompleteItem) return false

        if (section != other.section) return false
        if (searchKey != other.searchKey) return false
        if (searchText != other.searchText) return false
        if (isSectionHeader != other.isSectionHeader) return false

        return true
    }

    override fun toString(): String {
        return "AutoCompleteItem(section=$section, searchKey=$searchKey, searchText=$searchText, isSectionHeader=$isSectionHeader)"
    }

    /**
     * The invoke operator is picked when the first argument is an Int. It stores searchText as
     * searchKey and text as searchText, so viewType 8, or any value other than 3, gives an entry.
     */
    companion object {
        /** The keyword list form: view type 3 is a section header and 8 an entry; text is what the row shows. */
        operator fun invoke(viewType: Int, section: String?, searchText: String?, text: String?) =
            AutoCompleteItem(section, searchText, text, viewType == 3)

        @JvmField
        val CREATOR = AutoCompleteItemCreator()
    }
}
