/*
 * Holds the sections of a search response (tags, titles, writers, publishers, subcategories,
 * categories and an all section), filled by Gson from the annotated JSON keys and passed between
 * Android components as a Parcelable. writeToParcel and SearchResultModelCreator.createFromParcel
 * share one layout: the seven sections in a fixed order, each nullable object behind an int
 * presence flag. The two methods must be changed together. equals, hashCode and isEmpty all look
 * at the same seven fields.
 */
package app.content.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import model.SearchField

/**
 * Every section is nullable and mutable. all has no annotation, so Gson matches it by its field
 * name. In the parcel a null list writes flag 0, while an empty list writes flag 1 and size 0, so
 * the two stay distinct.
 */
class SearchResultModel(
        @SerializedName("tags")
        var tags: List<String>?,
        @SerializedName("titles")
        var titles: SearchResultContents?,
        @SerializedName("writers")
        var writers: MutableList<ContentModel?>?,
        @SerializedName("publishers")
        var publishers: MutableList<ContentModel?>?,
        @SerializedName("subcategory")
        var subcategories: MutableList<ContentModel?>?,
        @SerializedName("category")
        var categories: MutableList<ContentModel?>?,
        var all: SearchResultContents?
) : Parcelable {
    /**
     * 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchResultModel?> = SearchResultModelCreator()

        @JvmStatic
        fun allSearchTypes(): List<SearchField> {
            val searchTypes = ArrayList<SearchField>()
            searchTypes.add(SearchField.ALL)
            searchTypes.add(SearchField.TITLE)
            searchTypes.add(SearchField.AUTHOR)
            searchTypes.add(SearchField.PUBLISHER)
            searchTypes.add(SearchField.CATEGORY)
            searchTypes.add(SearchField.TAG)
            return searchTypes.toList()
        }
    }

    /**
     * Equal when all seven sections are equal. Lists compare element by element in order, so the
     * same entries in another order do not match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchResultModel) return false

        if (tags != other.tags) return false
        if (titles != other.titles) return false
        if (writers != other.writers) return false
        if (publishers != other.publishers) return false
        if (subcategories != other.subcategories) return false
        if (categories != other.categories) return false
        if (all != other.all) return false

        return true
    }


    /**
     * Mixes the seven section hashes with the multiply-by-31 step, a null counting as 0, so equal
     * models hash alike and the no-argument model hashes to 0. Since every field is a var, the
     * hash follows the current contents.
     */
    override fun hashCode(): Int {
        var result = tags?.hashCode() ?: 0
        result = 31 * result + (titles?.hashCode() ?: 0)
        result = 31 * result + (writers?.hashCode() ?: 0)
        result = 31 * result + (publishers?.hashCode() ?: 0)
        result = 31 * result + (subcategories?.hashCode() ?: 0)
        result = 31 * result + (categories?.hashCode() ?: 0)
        result = 31 * result + (all?.hashCode() ?: 0)
        return result
    }

    /**
     * All sections start null, so isEmpty returns true.
     */
    constructor(): this(
            null,
            null,
            null,
            null,
            null,
            null,
            null
    )


    /**
     * True when every section is null or empty, with the two SearchResultContents sections
     * answering through their own isEmpty. writers = [null] is not empty, because the list has one
     * element.
     */
    fun isEmpty(): Boolean {
        return (writers?.isEmpty() ?: true)
                && (publishers?.isEmpty() ?: true)
                && (categories?.isEmpty() ?: true)
                && (subcategories?.isEmpty() ?: true)
                && (titles?.isEmpty() ?: true)
                && (tags?.isEmpty() ?: true)
                && (all?.isEmpty() ?: true)
    }


    override fun toString(): String {
        return "SearchResultModel(tags=$tags, titles=$titles, writers=$writers," +
                " publishers=$publishers, subcategories=$subcategories, categories=$categories, all=$all)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        
        // writeStringList handles a null list itself, so tags needs no presence flag;
        // createStringArrayList reads it back as null.
        out.writeStringList(tags)
        
        if (titles == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            titles!!.writeToParcel(out, flags)
        }
        // Example: writers = [a, null] writes 1, 2, 1, a's data, 0. These ints must come in the
        // same order as the reading loop in createFromParcel.
        if (writers == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(writers!!.size)
            for (writers_ in writers!!) {
                if (writers_ == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    writers_.writeToParcel(out, flags)
                }
            }
        }
        if (publishers == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(publishers!!.size)
            for (publishers_ in publishers!!) {
                if (publishers_ == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    publishers_.writeToParcel(out, flags)
                }
            }
        }
        if (subcategories == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(subcategories!!.size)
            for (subcategories_ in subcategories!!) {
                if (subcategories_ == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    subcategories_.writeToParcel(out, flags)
                }
            }
        }
        if (categories == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(categories!!.size)
            for (categories_ in categories!!) {
                if (categories_ == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    categories_.writeToParcel(out, flags)
                }
            }
        }
        if (all == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            all!!.writeToParcel(out, flags)
        }
    }

    /**
     * Reads the sections in exactly the order writeToParcel wrote them. Reading one out of order
     * shifts every later read.
     */
    class SearchResultModelCreator : Parcelable.Creator<SearchResultModel?> {
        override fun createFromParcel(parcel: Parcel): SearchResultModel {
            val tags = parcel.createStringArrayList()
            val titles = if (parcel.readInt() == 0) null else SearchResultContents.CREATOR.createFromParcel(parcel)
            // each list: presence flag, size, then a presence flag per element
            val writers = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<ContentModel?>(size)
                for (i in 0 until size) {
                    list.add(if (parcel.readInt() == 0) null else ContentModel.CREATOR.createFromParcel(parcel))
                }
                list
            }
            val publishers = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<ContentModel?>(size)
                for (i in 0 until size) {
                    list.add(if (parcel.readInt() == 0) null else ContentModel.CREATOR.createFromParcel(parcel))
                }
                list
            }
            val subcategories = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<ContentModel?>(size)
                for (i in 0 until size) {
                    list.add(if (parcel.readInt() == 0) null else ContentModel.CREATOR.createFromParcel(parcel))
                }
                list
            }
            val categories = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<ContentModel?>(size)
                for (i in 0 until size) {
                    list.add(if (parcel.readInt() == 0) null else ContentModel.CREATOR.createFromParcel(parcel))
                }
                list
            }
            // Same flag meaning as the other sections, written with != 0: any nonzero flag means
            // present.
            val all = if (parcel.readInt() != 0) SearchResultContents.CREATOR.createFromParcel(parcel) else null
            return SearchResultModel(tags, titles, writers, publishers, subcategories, categories, all)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int) = arrayOfNulls<SearchResultModel?>(size)
    }
}
