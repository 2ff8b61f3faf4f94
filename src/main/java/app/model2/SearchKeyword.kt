/*
 * Holds a list of search keywords parsed by Gson and carries it through a Parcel using the
 * platform's string-list methods.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 検索キーワードモデル
 */
class SearchKeyword(
    @SerializedName("keywords") val keywords: List<String>? = null
) : Parcelable {


    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchKeyword) return false

        if (keywords != other.keywords) return false

        return true
    }

    /**
     * A null list hashes to 0, and equals treats two null lists as equal, so the two agree.
     */
    override fun hashCode(): Int {
        return keywords?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "SearchKeyword(keywords=$keywords)"
    }

    override fun writeToParcel(outParcel: Parcel, flag: Int) {
        // writeStringList records a null list as length -1, which createStringArrayList turns back
        // into null, so null and empty lists stay distinct.
        outParcel.writeStringList(keywords)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchKeyword> = SearchKeywordCreator()
    }

    class SearchKeywordCreator : Parcelable.Creator<SearchKeyword> {
        override fun createFromParcel(source: Parcel): SearchKeyword {
            return SearchKeyword(
                source.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<SearchKeyword?> = arrayOfNulls(size)

    }
}
