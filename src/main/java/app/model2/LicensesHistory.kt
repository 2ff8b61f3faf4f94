/*
 * Models a rental history page: a list of content items, a last status and a key for the next
 * request, parsed by Gson and passed through a Parcel. writeToParcel and createFromParcel agree on
 * a layout where each nullable value is preceded by a 0 or 1 presence flag. clearHistory lets a
 * holder drop the list while keeping the other two values.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import app.content.model.ContentModel
import app.content.model.ParcelListWriter
import com.google.gson.annotations.SerializedName
import util.ParcelIntWriter

/**
 * 貸出履歴モデル
 */
class LicensesHistory(
    history: List<ContentModel?>?,
    @SerializedName("lastStatus") val lastStatus: Int?,
    @SerializedName("lastEvaluatedKey") val lastEvaluatedKey: String?
) : Parcelable {

    /**
     * 貸出履歴
     */
    @SerializedName("history") var history: List<ContentModel?>? = history
        /**
         * Only this class can replace the list, and the only change shown is clearHistory setting
         * it to null.
         */
        private set

    /**
     * 貸出履歴のクリア
     */
    fun clearHistory() {
        this.history = null
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LicensesHistory) return false

        if (history != other.history) return false
        if (lastStatus != other.lastStatus) return false
        if (lastEvaluatedKey != other.lastEvaluatedKey) return false

        return true
    }

    override fun hashCode(): Int {
        var result = history?.hashCode() ?: 0
        result = 31 * result + (lastStatus?.hashCode() ?: 0)
        result = 31 * result + (lastEvaluatedKey?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LicensesHistoryModel(history=$history, lastStatus=$lastStatus, lastEvaluatedKey=$lastEvaluatedKey)"
    }

    override fun writeToParcel(outParcel: Parcel, flag: Int) {
        // Copied to a local so that the null check smart-casts, which the var property itself
        // would not allow.
        val history = this.history
        if (history == null) {
            outParcel.writeInt(0)
        } else {
            // The reader expects a flag of 1, then the size, then each item. Each item goes
            // through writeParcelable, so its class name travels with it and readParcelable can
            // rebuild it.
            for (type in ParcelListWriter.writeListHeader(outParcel, 1, history)) outParcel.writeParcelable(
                type,
                flag
            )
        }
        // Presence flag, then the value: null becomes [0], and 5 becomes [1, 5].
        if (lastStatus == null) {
            outParcel.writeInt(0)
        } else {
            ParcelIntWriter.writeIntAndInt(outParcel, 1, lastStatus)
        }
        outParcel.writeString(lastEvaluatedKey)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LicensesHistory> = LicensesHistoryCreator()
    }

    class LicensesHistoryCreator : Parcelable.Creator<LicensesHistory> {
        override fun createFromParcel(source: Parcel): LicensesHistory {
            return LicensesHistory(
                source.run {
                    if (readInt() == 0) null else {
                        val size = readInt()
                        // Items are read back with this class's class loader, and a null item
                        // written by writeParcelable comes back as null.
                        ArrayList<ContentModel?>(size).also { list -> repeat(size) { list.add(readParcelable(LicensesHistory::class.java.classLoader)) } }
                    }
                },
                source.run { if (readInt() == 0) null else readInt() },
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<LicensesHistory?> = arrayOfNulls(size)

    }
}
