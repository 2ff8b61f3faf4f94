/*
 * Models a shelf split into four optional sections (audioBook, magazine, video and ebook), each
 * holding a nullable list of ContentModel items and an optional totalTime. Gson fills it from JSON
 * through the SerializedName keys, and it travels between Android components as a Parcelable.
 * writeToParcel and the nested creators form a pair: each nullable value is preceded by an int
 * marker, 0 for null and 1 for present, and the creator reads the same markers in the same order.
 * If a field is added, removed or reordered, both sides must change together, or every later value
 * is read from the wrong position.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import util.ParcelIntWriter
import app.content.model.ContentModel
import app.content.model.ParcelListWriter
import com.google.gson.annotations.SerializedName

class ContentMemberShelf(

    @SerializedName("audioBook")
    var audioBook: ContentMemberSection? = null,

    @SerializedName("magazine")
    var magazine: ContentMemberSection? = null,

    @SerializedName("video")
    var video: ContentMemberSection? = null,

    @SerializedName("ebook")
    var ebook: ContentMemberSection? = null

) : Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * machinery looks for it; it is typed as nullable, though createFromParcel here never
         * returns null.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ContentMemberShelf?> =
            ContentMemberShelfCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two shelves are equal when all four sections are equal by ContentMemberSection.equals, so
     * two null sections match but a null section and a present one do not.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentMemberShelf) return false

        if (audioBook != other.audioBook) return false
        if (magazine != other.magazine) return false
        if (video != other.video) return false
        if (ebook != other.ebook) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same four fields as equals with the 31 multiplier, counting a null section
        // as 0, so a shelf with every section null hashes to 0.
        var result = audioBook?.hashCode() ?: 0
        result = 31 * result + (magazine?.hashCode() ?: 0)
        result = 31 * result + (video?.hashCode() ?: 0)
        result = 31 * result + (ebook?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return ("ContentMemberShelf(" +
                "audiobook=" + audioBook +
                ", magazine=" + magazine +
                ", video=" + video +
                ", ebook=" + ebook
                + ")")
    }

    /**
     * Writes the sections in the fixed order audioBook, magazine, video, ebook; for a shelf where
     * only video is set, the parcel holds 0, 0, 1, the video section's own data, then 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (audioBook == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The section writes its content and totalTime right after the 1 marker, and the
            // creator expects nothing else between them.
            audioBook?.writeToParcel(out, flags)
        }

        if (magazine == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            magazine?.writeToParcel(out, flags)
        }

        if (video == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            video?.writeToParcel(out, flags)
        }

        if (ebook == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            ebook?.writeToParcel(out, flags)
        }
    }

    class ContentMemberShelfCreator : Parcelable.Creator<ContentMemberShelf?> {
        /**
         * Kotlin evaluates constructor arguments left to right, so the four marker checks and
         * nested reads run in the same audioBook, magazine, video, ebook order the writer used.
         */
        override fun createFromParcel(parcel: Parcel): ContentMemberShelf? {
            return ContentMemberShelf(
                if (parcel.readInt() == 0) null else ContentMemberSection.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else ContentMemberSection.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else ContentMemberSection.CREATOR.createFromParcel(
                    parcel
                ),
                if (parcel.readInt() == 0) null else ContentMemberSection.CREATOR.createFromParcel(
                    parcel
                )
            )
        }

        override fun newArray(size: Int): Array<ContentMemberShelf?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * One section of the shelf, with its content list and totalTime; both may be null, and
     * totalTime defaults to 0 when the section is built without it.
     */
    class ContentMemberSection(
        @SerializedName("content")
        val content: List<ContentModel?>? = null,

        @SerializedName("totalTime")
        val totalTime: Long? = 0L
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ContentMemberSection?> = ContentMemberSectionCreator()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ContentMemberSection) return false

            if (content != other.content) {
                return false
            }

            if (totalTime != other.totalTime) {
                return false
            }

            return true
        }

        /**
         * Worked example: content null and totalTime 5 give 31 * 0 + 5 = 5.
         */
        override fun hashCode(): Int {
            var result = content?.hashCode() ?: 0
            result = 31 * result + (totalTime?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return ("ContentMemberSection(" +
                    "content=" + content +
                    ", totalTime=" + totalTime
                    + ")")
        }

        /**
         * A null list writes a single 0; otherwise the helper gets the marker 1 and the list, and
         * the creator expects a count after the marker and then the elements. Each element goes
         * through writeParcelable, which records its class so the reader can find the right
         * creator, and null elements are allowed.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            if (content == null) {
                out.writeInt(0)
            } else {
                val _content: Iterator<ContentModel?> =
                    ParcelListWriter.writeSizeAndIterator(out, 1, content)
                while (_content.hasNext()) {
                    out.writeParcelable(_content.next(), flags)
                }
            }

            if (totalTime == null) {
                out.writeInt(0)
            } else {
                // The creator reads an int marker and then a long, so this helper has to emit the
                // 1 followed by the long value.
                ParcelIntWriter.writeIntAndLong(out, 1, totalTime)
            }
        }

        class ContentMemberSectionCreator : Parcelable.Creator<ContentMemberSection?> {
            override fun createFromParcel(parcel: Parcel): ContentMemberSection? {
                // Reads in writer order: the list marker, count and elements, then the totalTime
                // marker and value.
                var content: MutableList<ContentModel?>?
                if (parcel.readInt() == 0) {
                    content = null
                } else {
                    val _contentSize: Int = parcel.readInt()
                    // Presizing to the count avoids regrowth; an empty list written as marker 1
                    // and count 0 comes back as an empty list, not null.
                    content = ArrayList<ContentModel?>(_contentSize)
                    for (_i in 0 until _contentSize) {
                        // This class's class loader resolves each element's creator from the class
                        // name that writeParcelable stored.
                        content.add(parcel.readParcelable(ContentMemberSection::class.java.classLoader))
                    }
                }
                var totalTime: Long?
                if (parcel.readInt() == 0) {
                    totalTime = null
                } else {
                    totalTime = parcel.readLong()
                }
                return ContentMemberSection(content, totalTime)
            }

            override fun newArray(size: Int): Array<ContentMemberSection?> {
                return arrayOfNulls(size)
            }
        }
    }
}
