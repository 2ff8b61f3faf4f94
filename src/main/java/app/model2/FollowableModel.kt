/*
 * Turns a Gson-mapped record, holding up to four followable targets (writer, publisher, category,
 * subcategory) plus a content id, into rows for FollowAdapter, and lets it cross Android component
 * boundaries as a Parcelable. The outer model owns four optional nested types. Each nested type
 * writes and reads its own fields through its own CREATOR. The outer writeToParcel writes a
 * presence int before each nested object, and the outer CREATOR reads them back in the same
 * sequence. Every read sequence must mirror its write sequence exactly, or later fields are read
 * from the wrong offsets.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import app.following2.FollowAdapter
import app.content.model.ParcelBooleanWriter
import com.google.gson.annotations.SerializedName

/**
 * Gson fills the four private targets by their JSON keys; contentId has no annotation, so Gson
 * maps it by its property name. Being a data class, equality also covers the nested objects
 * through their hand-written equals.
 */
data class FollowableModel(
    @SerializedName("category")
    private val category: Category?,
    @SerializedName("publisher")
    private val publisher: Publisher?,
    @SerializedName("subcategory")
    private val subcategory: Subcategory?,
    @SerializedName("writer")
    private val writer: Writer2?,
    var contentId: String?
) : Parcelable {
    /**
     * Builds a fresh list on each call, in a fixed order: writer, publisher, category,
     * subcategory. Targets that are null are skipped, so the result holds between zero and four
     * items, and it is empty when all four are null. Null names, ids and keys become empty
     * strings, and a null followStatus becomes false.
     */
    fun toItemList(): ArrayList<FollowAdapter.FollowItem> {
        val items = ArrayList<FollowAdapter.FollowItem>()
        // Smart cast: writer is a private val, so after this null check its fields can be read
        // without safe calls.
        if (writer != null) {
            // Every kind passes its own id through the uid slot, so that slot holds a
            // publisher, category or subcategory id too.
            items.add(
                FollowAdapter.FollowItem(
                    title = "\u0e15\u0e34\u0e14\u0e15\u0e32\u0e21\u0e19\u0e31\u0e01\u0e40\u0e02\u0e35\u0e22\u0e19",
                    name = writer.name ?: "",
                    uid = writer.writerId ?: "",
                    followStatus = writer.followStatus ?: false,
                    followKey = writer.followKey ?: ""
                )
            )
        }
        // Each block has its own fixed title literal, so the adapter can tell target kinds apart
        // even though they share the uid slot.
        if (publisher != null) {
            items.add(
                FollowAdapter.FollowItem(
                    title = "\u0e15\u0e34\u0e14\u0e15\u0e32\u0e21\u0e2a\u0e33\u0e19\u0e31\u0e01\u0e1e\u0e34\u0e21\u0e1e\u0e4c",
                    name = publisher.name ?: "",
                    uid = publisher.publisherId ?: "",
                    followStatus = publisher.followStatus ?: false,
                    followKey = publisher.followKey ?: ""
                )
            )
        }
        if (category != null) {
            items.add(
                FollowAdapter.FollowItem(
                    title = "\u0e15\u0e34\u0e14\u0e15\u0e32\u0e21\u0e2b\u0e21\u0e27\u0e14\u0e2b\u0e21\u0e39\u0e48",
                    name = category.name ?: "",
                    uid = category.categoryId ?: "",
                    followStatus = category.followStatus ?: false,
                    followKey = category.followKey ?: ""
                )
            )
        }
        if (subcategory != null) {
            items.add(
                FollowAdapter.FollowItem(
                    title = "\u0e15\u0e34\u0e14\u0e15\u0e32\u0e21\u0e2b\u0e21\u0e27\u0e14\u0e2b\u0e21\u0e39\u0e48\u0e22\u0e48\u0e2d\u0e22",
                    name = subcategory.name ?: "",
                    uid = subcategory.subcategoryId ?: "",
                    followStatus = subcategory.followStatus ?: false,
                    followKey = subcategory.followKey ?: ""
                )
            )
        }
        // The caller gets a new mutable ArrayList, so changing it does not touch this model.
        return items
    }

    /**
     * Category keeps categoryId before followStatus in its constructor, unlike the other three
     * types, which put followKey second. Call sites pass arguments by position, so this order
     * matters.
     */
    class Category(
        @SerializedName("followStatus")
        val followStatus: Boolean?,
        @SerializedName("catUID")
        val categoryId: String?,
        @SerializedName("followKey")
        val followKey: String?,
        @SerializedName("name")
        val name: String?
    ) : Parcelable {

        /**
         * Layout: categoryId, followKey, the followStatus encoding, then name. Category writes its
         * id first, while the sibling types write it last; each CREATOR matches its own type only.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(this.categoryId)
            parcel.writeString(this.followKey)
            // A bare 0 stands for null. The reader expects any other Boolean to be a nonzero
            // marker followed by one more int, and the ParcelBooleanWriter call has to produce
            // exactly that.
            if (followStatus == null) {
                parcel.writeInt(0)
            } else {
                ParcelBooleanWriter.writeBoolean(parcel, 1, followStatus)
            }
            parcel.writeString(this.name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Category> {
            /**
             * Reads the fields in the same sequence writeToParcel wrote them, then passes them to
             * the constructor in constructor order, which differs from the read order.
             */
            override fun createFromParcel(s: Parcel): Category? {
                val categoryId = s.readString()
                val followKey = s.readString()
                // A leading 0 marks a null Boolean
                val followStatus = if (s.readInt() == 0) null else s.readInt() != 0
                val name = s.readString()
                return Category(followStatus, categoryId, followKey, name)
            }

            /**
             * Returns an array with every slot null, as Parcelable.Creator requires.
             */
            override fun newArray(size: Int): Array<out Category?>? {
                return arrayOfNulls<Category>(size)
            }
        }

        /**
         * Compares all four fields by value. Null equals only null, and a null followStatus
         * differs from false.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Category) return false

            if (categoryId != other.categoryId) return false
            if (followKey != other.followKey) return false
            if (followStatus != other.followStatus) return false
            if (name != other.name) return false

            return true
        }

        /**
         * Standard 31-multiplier fold, with null counting as 0. For example, if categoryId is "a"
         * (hash 97) and the rest are null: 97, then 3007, 93217, 2889727.
         */
        override fun hashCode(): Int {
            var result = categoryId?.hashCode() ?: 0
            result = 31 * result + (followKey?.hashCode() ?: 0)
            result = 31 * result + (followStatus?.hashCode() ?: 0)
            result = 31 * result + (name?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Category(categoryId=$categoryId, followKey=$followKey, followStatus=$followStatus, name=$name)"
        }


    }

    /**
     * Same four fields as Category, but the constructor takes followKey second and the id last.
     */
    class Publisher(
        @SerializedName("followStatus")
        val followStatus: Boolean?,
        @SerializedName("followKey")
        val followKey: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("publisherUID")
        val publisherId: String?
    ) : Parcelable {

        /**
         * Layout: followKey, the followStatus encoding, name, publisherId. createFromParcel below
         * reads in this exact sequence.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(this.followKey)
            if (followStatus == null) {
                parcel.writeInt(0)
            } else {
                ParcelBooleanWriter.writeBoolean(parcel, 1, followStatus)
            }
            parcel.writeString(this.name)
            parcel.writeString(this.publisherId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Publisher> {
            override fun createFromParcel(s: Parcel): Publisher? {
                val followKey = s.readString()
                // Same null-marker scheme as Category: a 0 means null, otherwise a second int
                // decides true or false.
                val followStatus = if (s.readInt() == 0) null else s.readInt() != 0
                val name = s.readString()
                val publisherId = s.readString()
                return Publisher(followStatus, followKey, name, publisherId)
            }

            override fun newArray(size: Int): Array<out Publisher?>? {
                return arrayOfNulls<Publisher>(size)
            }
        }

        /**
         * Value equality over all four fields, in the same way as Category.equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Publisher) return false

            if (followKey != other.followKey) return false
            if (followStatus != other.followStatus) return false
            if (name != other.name) return false
            if (publisherId != other.publisherId) return false

            return true
        }

        /**
         * Folds the fields in the same sequence equals compares them, with null contributing 0.
         */
        override fun hashCode(): Int {
            var result = followKey?.hashCode() ?: 0
            result = 31 * result + (followStatus?.hashCode() ?: 0)
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (publisherId?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Publisher(followKey=$followKey, followStatus=$followStatus, name=$name, publisherId=$publisherId)"
        }
    }

    /**
     * Same shape and parcel layout as Publisher, with subcategoryId as the last field.
     */
    class Subcategory(
        @SerializedName("followStatus")
        val followStatus: Boolean?,
        @SerializedName("followKey")
        val followKey: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("subcatUID")
        val subcategoryId: String?
    ) : Parcelable {

        /**
         * Layout: followKey, the followStatus encoding, name, subcategoryId.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(this.followKey)
            if (followStatus == null) {
                parcel.writeInt(0)
            } else {
                ParcelBooleanWriter.writeBoolean(parcel, 1, followStatus)
            }
            parcel.writeString(this.name)
            parcel.writeString(this.subcategoryId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Subcategory> {
            override fun createFromParcel(s: Parcel): Subcategory? {
                val followKey = s.readString()
                // A marker of 0 reads as null; any other marker is followed by the actual value
                // int.
                val followStatus = if (s.readInt() == 0) null else s.readInt() != 0
                val name = s.readString()
                val subcategoryId = s.readString()
                return Subcategory(followStatus, followKey, name, subcategoryId)
            }

            override fun newArray(size: Int): Array<out Subcategory?>? {
                return arrayOfNulls<Subcategory>(size)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Subcategory) return false

            if (followKey != other.followKey) return false
            if (followStatus != other.followStatus) return false
            if (name != other.name) return false
            if (subcategoryId != other.subcategoryId) return false

            return true
        }

        /**
         * All fields null gives 0, because each step multiplies 0 by 31 and adds 0.
         */
        override fun hashCode(): Int {
            var result = followKey?.hashCode() ?: 0
            result = 31 * result + (followStatus?.hashCode() ?: 0)
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (subcategoryId?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Subcategory(followKey=$followKey, followStatus=$followStatus, name=$name, subcategoryId=$subcategoryId)"
        }

    }

    /**
     * Same layout as Publisher. Its CREATOR declares non-null return types, unlike the other
     * nested creators.
     */
    class Writer2(
        @SerializedName("followStatus")
        val followStatus: Boolean?,
        @SerializedName("followKey")
        val followKey: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("writerUID")
        val writerId: String?
    ) : Parcelable {

        /**
         * Layout: followKey, the followStatus encoding, name, writerId.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(this.followKey)
            if (followStatus == null) {
                parcel.writeInt(0)
            } else {
                ParcelBooleanWriter.writeBoolean(parcel, 1, followStatus)
            }
            parcel.writeString(this.name)
            parcel.writeString(this.writerId)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Writer2> {
            /**
             * Always returns a new Writer2. Null fields stay null instead of being defaulted;
             * toItemList applies the defaults.
             */
            override fun createFromParcel(s: Parcel): Writer2 {
                val followKey = s.readString()
                val followStatus = if (s.readInt() == 0) null else s.readInt() != 0
                val name = s.readString()
                val writerId = s.readString()
                return Writer2(followStatus, followKey, name, writerId)
            }

            /**
             * Holds size null slots to be filled by the Parcelable framework.
             */
            override fun newArray(size: Int): Array<Writer2?> {
                return arrayOfNulls(size)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Writer2) return false

            if (followKey != other.followKey) return false
            if (followStatus != other.followStatus) return false
            if (name != other.name) return false
            if (writerId != other.writerId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = followKey?.hashCode() ?: 0
            result = 31 * result + (followStatus?.hashCode() ?: 0)
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (writerId?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Writer(followKey=$followKey, followStatus=$followStatus, name=$name, writerId=$writerId)"
        }

    }



    /**
     * Reads the four nested objects in the order category, publisher, subcategory, writer. Each
     * one is preceded by a presence int, where 0 means null and any other value calls that type's
     * CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<FollowableModel> {
        /**
         * Argument evaluation runs left to right, so the presence reads and the nested reads
         * interleave in the same sequence writeToParcel wrote them. Changing the argument order
         * would desynchronise the stream.
         */
        override fun createFromParcel(s: Parcel): FollowableModel {
            return FollowableModel(
                if (s.readInt() == 0) null else Category.createFromParcel(s),
                if (s.readInt() == 0) null else Publisher.createFromParcel(s),
                if (s.readInt() == 0) null else Subcategory.createFromParcel(s),
                if (s.readInt() == 0) null else Writer2.createFromParcel(
                    s,
                ),
                s.readString()
            )
        }

        /**
         * Returns size null slots, as with the nested creators.
         */
        override fun newArray(size: Int): Array<FollowableModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes a presence int (1 or 0) before each nested object, then contentId last. The example
     * layout with only publisher set is 0, 1, then the publisher fields, 0, 0, then contentId.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (this.category == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Passes flags through unchanged to the nested writer.
            this.category.writeToParcel(parcel, flags)
        }
        if (this.publisher == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.publisher.writeToParcel(parcel, flags)
        }
        if (this.subcategory == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.subcategory.writeToParcel(parcel, flags)
        }
        // The writer comes last among the nested objects here, although toItemList lists it first.
        // Only the parcel order has to match the CREATOR.
        if (this.writer == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.writer.writeToParcel(parcel, flags)
        }
        // contentId is written with no presence marker; the CREATOR reads it as the final string.
        parcel.writeString(this.contentId)
    }
}
