/*
 * Wraps a set of favorites: a nullable list of ContentModel plus an optional LastEvaluatedKey,
 * both parsed by Gson and passable as a Parcelable. The parcel starts with a marker for the list,
 * followed when nonzero by a count and the elements. Then comes a 0 or 1 marker and, for 1, the
 * key's own data from its writeToParcel. FavoriteContentCreator reads the list and then the key in
 * that order and hands the key's part to LastEvaluatedKey.CREATOR, so that class's writer and
 * creator must agree with each other too.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import app.content.model.ContentModel
import app.content.model.ParcelListWriter
import com.google.gson.annotations.SerializedName

class FavoriteContent(
    @SerializedName("favorite")
    val favorite: List<ContentModel?>?,

    @SerializedName("lastEvaluatedKey")
    val lastEvaluatedKey: LastEvaluatedKey?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FavoriteContent?> =
            FavoriteContentCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FavoriteContent) return false

        // List equality compares elements in order, and the key is compared with
        // LastEvaluatedKey's own equals.
        if (favorite != other.favorite) {
            return false
        }

        if (lastEvaluatedKey != other.lastEvaluatedKey) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = favorite?.hashCode() ?: 0
        result = 31 * result + (lastEvaluatedKey?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return ("FavoriteContent(" +
                "favorite=" + favorite +
                ", lastEvaluatedKey=" + lastEvaluatedKey
                + ")")
    }

    /**
     * The list block must end exactly where the key marker begins; the helper receives the marker
     * 1, and the creator expects a count after it.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (favorite == null) {
            out.writeInt(0)
        } else {
            val _favorite: Iterator<ContentModel?> =
                ParcelListWriter.writeSizeAndIterator(out, 1, favorite)
            while (_favorite.hasNext()) {
                out.writeParcelable(_favorite.next(), flags)
            }
        }

        if (lastEvaluatedKey == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            lastEvaluatedKey?.writeToParcel(out, flags)
        }
    }

    class FavoriteContentCreator : Parcelable.Creator<FavoriteContent?> {
        override fun createFromParcel(parcel: Parcel): FavoriteContent? {
            var favorite: MutableList<ContentModel?>?
            if (parcel.readInt() == 0) {
                favorite = null
            } else {
                val _favoriteSize: Int = parcel.readInt()
                // An empty list written with count 0 reads back as an empty ArrayList, which keeps
                // it distinct from a null list.
                favorite = ArrayList<ContentModel?>(_favoriteSize)
                for (_i in 0 until _favoriteSize) {
                    favorite.add(parcel.readParcelable(FavoriteContent::class.java.classLoader))
                }
            }
            // This is read only after every list element has been read, and a 0 marker leaves the
            // key null without reading further from the parcel.
            var lastEvaluatedKey: LastEvaluatedKey?
            lastEvaluatedKey =
                if (parcel.readInt() == 0) null else LastEvaluatedKey.CREATOR.createFromParcel(
                    parcel
                )
            return FavoriteContent(favorite, lastEvaluatedKey)
        }

        override fun newArray(size: Int): Array<FavoriteContent?> {
            return arrayOfNulls(size)
        }
    }
}
