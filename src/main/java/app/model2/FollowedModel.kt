/*
 * Gson-mapped list of followed items that can travel through an Android Parcel and turn each entry
 * into a ContentModel. FollowedModel.writeToParcel and its CREATOR frame the nullable list and
 * hand each non-null entry to Follow.writeToParcel and Follow.CREATOR, so the write order and the
 * read order must stay in step at both levels. Follow also exposes read-only views (id,
 * followedAt, type, parentId) over its raw fields.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import app.content.model.ContentModel
import com.google.gson.annotations.SerializedName

data class FollowedModel(
    @SerializedName("follow")
    val follow: MutableList<Follow?>? = null
) : Parcelable {

    override fun describeContents() = 0

    // Presence flag, size, then every element behind its own null flag
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        val list = follow
        if (list == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(list.size)
            for (item in list) {
                if (item == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    // The Follow's fields follow its 1 flag inline with no class name, so the
                    // reader must know to call Follow.CREATOR at this spot.
                    item.writeToParcel(this, flags)
                }
            }
        }
    }

    /**
     * followStatus has no SerializedName and is a var, so it can be changed after parsing; Gson
     * still maps it by its field name.
     */
    data class Follow(
        @SerializedName("contentType")
        val contentType: String? = null,
        @SerializedName("followKey")
        val followKey : String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("timeStamp")
        val timeStamp: Int? = null,
        @SerializedName("uid")
        val uid: String? = null,
        @SerializedName("catUID")
        val catUid: String? = null,
        @SerializedName("imageWebp")
        val imageWebp: String? = null,
        var followStatus: Boolean = false
    ) : Parcelable {

        /** The followed one's id (uid) and when it was followed (timeStamp, 0 when unknown), as the follow menu reads them. */
        val id: String? get() = uid
        val followedAt: Long get() = (timeStamp ?: 0).toLong()
        /** The kind (followKey: category, subcategory, writer, publisher) and a subcategory's parent category (catUid). */
        val type: String? get() = followKey
        val parentId: String? get() = catUid

        override fun describeContents() = 0

        /**
         * This field order is the contract with CREATOR below: three strings, then a flag for
         * timeStamp (0 alone when absent, 1 followed by the Int), three more strings, then
         * followStatus as 1 or 0.
         */
        override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
            writeString(contentType)
            writeString(followKey)
            writeString(name)
            val stamp = timeStamp
            if (stamp == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(stamp)
            }
            writeString(uid)
            writeString(catUid)
            writeString(imageWebp)
            writeInt((if(followStatus) 1 else 0))
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Follow> {
                // The arguments are read in write order. In the timeStamp argument the first
                // readInt is the flag, and the second is read only when the flag is nonzero, so a
                // null stamp uses up one Int and a present one uses two.
                override fun createFromParcel(parcel: Parcel): Follow  = with(parcel) {
                    Follow(
                        readString(),
                        readString(),
                        readString(),
                        if (readInt() == 0) null else readInt(),
                        readString(),
                        readString(),
                        readString(),
                        readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<Follow?> = arrayOfNulls(size)
            }
        }

        /**
         * Only the "publisher" and "writer" keys fill names and ids; any other key leaves empty
         * strings. writerName and writerUID are always one-element lists, e.g. listOf("") for a
         * publisher.
         */
        fun toContentItem(): ContentModel {
            // The local name shadows the property, which is why the property is read as this.name
            // below.
            var name = ""
            var writerName = ""
            var publisherId = ""
            var writerId = ""
            when (followKey) {
                "publisher" -> {
                    name = this.name ?: ""
                    publisherId = uid ?: ""
                }
                "writer" -> {
                    writerName = this.name ?: ""
                    writerId = uid ?: ""
                }
                else -> {
                }
            }

            // publisherName receives the local name, which stays empty unless followKey is
            // "publisher". catUid, timeStamp, followKey and the entry's own name for other keys
            // are not carried into the ContentModel.
            return ContentModel(
                contentType = contentType,
                writerName = listOf(writerName),
                publisherName = name,
                writerUID = listOf(writerId),
                coverImage = imageWebp,
                publisherId = publisherId,
                followStatus = followStatus
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FollowedModel> {
            // A leading 0 gives a null list, not an empty one. Otherwise the size is read, and
            // each slot's flag picks null or a Follow read in place from the same parcel. For
            // example, the Ints 1, 2, 0, 1 followed by one Follow's fields yield [null, Follow].
            override fun createFromParcel(parcel: Parcel): FollowedModel = with(parcel) {
                var list: ArrayList<Follow?>? = null
                if (readInt() != 0) {
                    val size = readInt()
                    val items = ArrayList<Follow?>(size)
                    repeat(size) {
                        items.add(if (readInt() == 0) null else Follow.CREATOR.createFromParcel(parcel))
                    }
                    list = items
                }
                FollowedModel(list)
            }

            override fun newArray(size: Int): Array<FollowedModel?> = arrayOfNulls(size)
        }
    }
}
