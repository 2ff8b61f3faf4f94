/*
 * Holds two optional ContentModel lists, contents and subcategory, parsed from JSON by Gson and
 * passed between Android components as a Parcelable. Each list is written as an int marker (0 for
 * null), followed when present by a count and the elements, contents first and then subcategory.
 * ContentRelatedCreator reads them back in exactly that order. Equality and hashing use list
 * equality, so two instances match only when both lists hold equal elements in the same order.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import app.content.model.ContentModel
import app.content.model.ParcelListWriter
import com.google.gson.annotations.SerializedName

class ContentRelated(
    @SerializedName("contents")
    val contents: List<ContentModel?>? = null,

    @SerializedName("subcategory")
    val subcategory: List<ContentModel?>? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentRelated?> = ContentRelatedCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentRelated) return false

        // Lists compare element by element in order; two null lists are equal, but a null list and
        // an empty one are not.
        if (contents != other.contents) {
            return false
        }

        if (subcategory != other.subcategory) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // A null list counts as 0; for example, contents null with an empty subcategory gives 31 *
        // 0 + 1 = 1, since an empty list hashes to 1.
        var result = contents?.hashCode() ?: 0
        result = 31 * result + (subcategory?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return ("ContentRelated(" +
                "contents=" + contents +
                ", subcategory=" + subcategory
                + ")")
    }

    /**
     * Both lists use the same layout, so the subcategory block starts right after the last
     * contents element, and a wrong contents count would shift every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (contents == null) {
            out.writeInt(0)
        } else {
            val _contents: Iterator<ContentModel?> =
                ParcelListWriter.writeSizeAndIterator(out, 1, contents)
            while (_contents.hasNext()) {
                out.writeParcelable(_contents.next(), flags)
            }
        }

        if (subcategory == null) {
            out.writeInt(0)
        } else {
            val _subcategory: Iterator<ContentModel?> =
                ParcelListWriter.writeSizeAndIterator(out, 1, subcategory)
            while (_subcategory.hasNext()) {
                out.writeParcelable(_subcategory.next(), flags)
            }
        }
    }

    class ContentRelatedCreator : Parcelable.Creator<ContentRelated?> {
        override fun createFromParcel(parcel: Parcel): ContentRelated? {
            // Mirrors writeToParcel: a marker, then when it is nonzero a count and that many
            // elements, first for contents and then for subcategory.
            var contents: MutableList<ContentModel?>?
            if (parcel.readInt() == 0) {
                contents = null
            } else {
                val _contentsSize: Int = parcel.readInt()
                contents = ArrayList<ContentModel?>(_contentsSize)
                for (_i in 0 until _contentsSize) {
                    // Elements are resolved with this class's class loader, and a null element
                    // written by writeParcelable comes back as null.
                    contents.add(parcel.readParcelable(ContentRelated::class.java.classLoader))
                }
            }
            var subcategory: MutableList<ContentModel?>?
            if (parcel.readInt() == 0) {
                subcategory = null
            } else {
                val _subcategorySize: Int = parcel.readInt()
                subcategory = ArrayList<ContentModel?>(_subcategorySize)
                for (_i in 0 until _subcategorySize) {
                    subcategory.add(parcel.readParcelable(ContentRelated::class.java.classLoader))
                }
            }
            return ContentRelated(contents, subcategory)
        }

        override fun newArray(size: Int): Array<ContentRelated?> {
            return arrayOfNulls(size)
        }
    }
}
