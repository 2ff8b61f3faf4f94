/*
 * Holds the preset sort options as a list of key/value pairs, parsed by Gson and passed through a
 * Parcel. The list is written as a presence flag, a size and then each pair inline, and it is read
 * back by rebuilding every pair with KeyValuePair's creator.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import app.content.model.ParcelListWriter
import com.google.gson.annotations.SerializedName

/**
 * 照会ソート種別モデル
 */
class PresetSortType(
    @SerializedName("sortType") val sortType: List<KeyValuePair>? = null
) : Parcelable {


    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PresetSortType) return false

        if (sortType != other.sortType) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value gives 0 for a null list, which agrees with equals,
        // where two null lists are equal.
        return sortType.hashCode()
    }

    override fun toString(): String {
        return "PresetSortType(sortType=$sortType)"
    }

    override fun writeToParcel(outParcel: Parcel, flag: Int) {
        if (sortType == null) {
            outParcel.writeInt(0)
        } else {
            // Pairs are written without class names, so each must be read with
            // KeyValuePair.CREATOR in the same order; the reader expects flag 1 and the size
            // before them.
            for (type in ParcelListWriter.writeListHeader(outParcel, 1, sortType)) type.writeToParcel(
                outParcel,
                flag
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PresetSortType> = PresetSortTypeCreator()
    }

    class PresetSortTypeCreator : Parcelable.Creator<PresetSortType> {
        override fun createFromParcel(source: Parcel): PresetSortType {
            return PresetSortType(
                source.run {
                    if (readInt() == 0) null else {
                        val size = readInt()
                        ArrayList<KeyValuePair>(size).apply {
                            repeat(size) { this.add(KeyValuePair.CREATOR.createFromParcel(source)) }
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<PresetSortType?> = arrayOfNulls(size)

    }
}
