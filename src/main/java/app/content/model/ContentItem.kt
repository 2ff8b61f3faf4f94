/*
 * Carries one content entry with its metadata, an optional Progression and a start time; Gson
 * fills it from JSON and Android passes it between components in a Parcel. Gson maps JSON keys
 * through SerializedName and also accepts contentUpdated for uploadDate and contentUID for
 * chapterUid. writeToParcel and the private Parcel constructor handle the fields in declaration
 * order, with startTime last. Nullable numbers and the nested Progression each carry an int
 * presence flag, so an added field needs a matching write and read at the same position in both.
 * Several getters and setters are renamed on the JVM so they sit beside the public properties' own
 * accessors.
 */
package app.content.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Private properties are reachable only inside this class. author and note are JvmField, so Java
 * sees them as plain fields rather than getters.
 */
class ContentItem(

        @SerializedName("description")
        var description: String?,
        @SerializedName(value = "uploadDate", alternate = ["contentUpdated"])
        var uploadDate: Long?,
        @SerializedName(value = "chapterUID", alternate = ["contentUID"])
        var chapterUid: String?,
        @SerializedName("duration")
        var duration: String?,
        @SerializedName("title")
        var title: String?,
        @SerializedName("contentRating")
        private var contentRating: String?,
        @SerializedName("contentType")
        private var contentType: String?,
        @SerializedName("content")
        var content: String?,
        @SerializedName("fileSample")
        var fileSample: String?,
        @SerializedName("language")
        private var language: String?,
        @SerializedName("mediaLength")
        var mediaLength: Int?,
        @SerializedName("status")
        private var status: Int?,
        @SerializedName("track")
        private var track: Int?,
        @SerializedName("progression")
        private var progression: Progression?,
        var subtitle: String?,
        var imageUrl: String?,
        @JvmField
        var author: String?,
        val lastAccess: Long?,
        val sortOrder: Int?,
        @JvmField
        var note: String?,
        val extraInfo: String?
) : Parcelable {

    /**
     * Everything starts null except uploadDate and lastAccess, which start at 0L, and sortOrder,
     * which starts at 0. A default item therefore writes presence flag 1 for those three fields.
     */
    constructor() : this(
            null,
            0L,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            0L,
            0,
            null,
            null
    )

    /**
     * Holds a saved progress value, a chapter id and an end date, each optional, filled from the
     * progression key.
     */
    class Progression(
            @SerializedName("lastProgress")
            private var lastProgress: Float?,
            @SerializedName("chapterUID")
            private var chapterUid: String?,
            @SerializedName("endDate")
            private var endDate: Long?
    ) : Parcelable {

        constructor() : this(null, null, null)

        class ProgressionCreator : Parcelable.Creator<Progression> {
            override fun createFromParcel(parcel: Parcel): Progression {
                return Progression(parcel)
            }

            override fun newArray(size: Int): Array<Progression?> {
                return arrayOfNulls(size)
            }
        }

        // Nullable values are preceded by a presence flag
        private constructor(source: Parcel) : this(
                lastProgress = if (source.readInt() == 0) null else source.readFloat(),
                chapterUid = source.readString(),
                endDate = if (source.readInt() != 0) source.readLong() else null
        )

        override fun describeContents(): Int = 0
        // The order is flag and float, then string, then flag and long. The early return on a null
        // endDate works only because endDate is the last field written.
        override fun writeToParcel(dest: Parcel, flags: Int) {
            val lastProgress = lastProgress
            if (lastProgress == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeFloat(lastProgress)
            }
            dest.writeString(chapterUid)
            val endDate = endDate
            if (endDate == null) {
                dest.writeInt(0)
                return
            }
            dest.writeInt(1)
            dest.writeLong(endDate)
        }

        // Float and Long hash through their boxed types, and any null contributes 0.
        override fun hashCode(): Int {
            var result = lastProgress?.hashCode() ?: 0
            result = 31 * result + (chapterUid?.hashCode() ?: 0)
            result = 31 * result + (endDate?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Progression) return false

            if (lastProgress != other.lastProgress) return false
            if (chapterUid != other.chapterUid) return false
            if (endDate != other.endDate) return false

            return true
        }

        override fun toString(): String {
            return "Progression(lastProgress=$lastProgress, chapterUID=$chapterUid, endDate=$endDate)"
        }

        companion object {
            @JvmField
            val CREATOR = ProgressionCreator()
        }
    }

    class ContentItemCreator : Parcelable.Creator<ContentItem> {
        override fun createFromParcel(parcel: Parcel): ContentItem {
            return ContentItem(parcel)
        }

        override fun newArray(size: Int): Array<ContentItem?> {
            return arrayOfNulls(size)
        }
    }

    // Nullable numbers and the progression are preceded by a presence flag
    private constructor(source: Parcel) : this(
            description = source.readString(),
            uploadDate = if (source.readInt() == 0) null else source.readLong(),
            chapterUid = source.readString(),
            duration = source.readString(),
            title = source.readString(),
            contentRating = source.readString(),
            contentType = source.readString(),
            content = source.readString(),
            fileSample = source.readString(),
            language = source.readString(),
            mediaLength = if (source.readInt() == 0) null else source.readInt(),
            status = if (source.readInt() == 0) null else source.readInt(),
            track = if (source.readInt() == 0) null else source.readInt(),
            progression = if (source.readInt() == 0) null else Progression.CREATOR.createFromParcel(source),
            subtitle = source.readString(),
            imageUrl = source.readString(),
            author = source.readString(),
            lastAccess = if (source.readInt() == 0) null else source.readLong(),
            sortOrder = if (source.readInt() == 0) null else source.readInt(),
            note = source.readString(),
            extraInfo = source.readString()
    ) {
        // Named arguments are evaluated in the order written, so the list above fixes the read
        // order. startTime is assigned in this body because it is declared outside the primary
        // constructor. The body runs after that property's initializer, so the value read here is
        // not overwritten by the null default.
        startTime = if (source.readInt() == 0) null else source.readInt()
    }

    override fun describeContents(): Int = 0
    /**
     * Each nullable number is written as 0 alone when null, or as 1 and then the value. For
     * example, mediaLength 120 writes 1, 120, while a null track writes just 0; the reader uses
     * the same flag to know whether a value follows.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(description)
        val uploadDate = uploadDate
        if (uploadDate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(uploadDate)
        }
        dest.writeString(chapterUid)
        dest.writeString(duration)
        dest.writeString(title)
        dest.writeString(contentRating)
        dest.writeString(contentType)
        dest.writeString(content)
        dest.writeString(fileSample)
        dest.writeString(language)
        val mediaLength = mediaLength
        if (mediaLength == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(mediaLength)
        }
        val status = status
        if (status == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(status)
        }
        val track = track
        if (track == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(track)
        }
        // After flag 1 the progression writes its own fields inline, and Progression.CREATOR reads
        // them back from the same position.
        val progression = progression
        if (progression == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            progression.writeToParcel(dest, flags)
        }
        dest.writeString(subtitle)
        dest.writeString(imageUrl)
        dest.writeString(author)
        val lastAccess = lastAccess
        if (lastAccess == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(lastAccess)
        }
        val sortOrder = sortOrder
        if (sortOrder == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(sortOrder)
        }
        dest.writeString(note)
        dest.writeString(extraInfo)
        // Written last to match its read in the constructor body, after all primary-constructor
        // fields.
        val startTime = startTime
        if (startTime == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(startTime)
        }
    }

    /**
     * Each JvmName avoids a JVM signature clash with the getter the public property already
     * generates. getTrack needs none because track is private and gets no generated getter.
     */
    @JvmName("getChapterUidValue")
    fun getChapterUid() = chapterUid
    @JvmName("getDescriptionValue")
    fun getDescription() = description
    @JvmName("getDurationValue")
    fun getDuration() = duration
    @JvmName("getMediaLengthValue")
    fun getMediaLength() = mediaLength
    @JvmName("getContentValue")
    fun getContent() = content
    @JvmName("getFileSampleValue")
    fun getFileSample() = fileSample
    @JvmName("getTitleValue")
    fun getTitle() = title
    fun getTrack() = track
    @JvmName("getUploadDateValue")
    fun getUploadDate() = uploadDate

    /** A video chapter's start, in seconds into the video: picking the chapter seeks there. */
    @SerializedName("startTime")
    private var startTime: Int? = null
    /**
     * Named differently from the property, so it needs no JvmName. It returns null when neither
     * JSON nor a Parcel supplied a start time.
     */
    fun startTime() = startTime

    /**
     * Renamed on the JVM for the same reason as the getters: the var property already generates
     * setContent.
     */
    @JvmName("setContentValue")
    fun setContent(content: String?) {
        this.content = content
    }

    @JvmName("setChapterUidValue")
    fun setChapterUid(chapterUid: String?) {
        this.chapterUid = chapterUid
    }

    companion object {
        @JvmField
        val CREATOR = ContentItemCreator()
    }
}
