/*
 * Holds one content record as Gson reads it from JSON, where many fields accept several key names
 * through alternate, and carries it between Android components as a Parcelable. writeToParcel
 * writes the fields one by one in constructor order. CREATOR.createFromParcel reads them back in
 * that same order into locals and passes those positionally to the constructor, so any field that
 * is added, removed or moved must change in both places at once. Nullable numbers, booleans and
 * nested objects travel behind an int flag, 0 for null and 1 for present, and the nested types use
 * the same scheme. A few helpers turn raw fields into display text, a writer id or a CategoryItem.
 */
package app.content.model

import android.os.Parcel
import android.os.Parcelable
import app.model.CategoryItem
import com.google.gson.annotations.SerializedName

data class ContentModel(
    @SerializedName("contentUID")
    var contentId: String? = null,

    @SerializedName("contentRating")
    var contentRating: String? = null,

    @SerializedName("contentType")
    var contentType: String? = null,

    @SerializedName("authorName")
    var author: String? = null,

    @SerializedName("writerName")
    var writerName: Any? = null,

    @SerializedName("writerUID")
    var writerUID: Any? = null,

    @SerializedName(value = "coverImage", alternate = ["imageUrl", "image", "frontCover"])
    var coverImage: String? = null,

    @SerializedName("expireDate")
    var expireDate: Long? = 0,

    @SerializedName("timeStamp")
    var rentTimestamp: Long? = 0,

    @SerializedName(value = "catId", alternate = ["catUID", "uid", "categoryUID"])
    var categoryId: String? = null,

    @SerializedName(value = "catName", alternate = ["name", "categoryName"])
    var categoryName: String? = null,

    @SerializedName(value = "subcatId", alternate = ["subcatUID", "subcategoryUID"])
    var subcategoryId: String? = null,

    @SerializedName(value = "subcatName", alternate = ["subcategoryName"])
    var subcategoryName: String? = null,

    @SerializedName("eISBN")
    var eISBN: String? = null,

    @SerializedName("ISBN")
    var iSBN: String? = null,

    @SerializedName("waitingAmount")
    var waitingAmount: Int? = null,

    @SerializedName(value = "rentalStatus", alternate = ["licenseStatus"])
    var rentalStatus: String? = null,

    @SerializedName("waitingQueue")
    var waitingQueue: Int? = null,

    @SerializedName("queue")
    var queue: Int? = 0,

    @SerializedName("bookingQueue")
    var bookingQueue: Int? = 0,

    @SerializedName("creatorUID")
    var creatorId: String? = null,

    @SerializedName("fileType")
    var fileType: String? = null,

    @SerializedName("fileSize")
    var fileSize: Double? = 0.0,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("description")
    var description: String? = null,

    @SerializedName("publisherName")
    var publisherName: String? = null,

    @SerializedName("publisherUID")
    var publisherId: String? = null,

    @SerializedName(value = "publisherProfileImage", alternate = ["publisherImage"])
    var publisherImage: String? = null,

    @SerializedName("remainConcurrent")
    var remainConcurrent: Int? = 0,

    @SerializedName("concurrent")
    var concurrent: Int? = 0,

    @SerializedName("activeLicense")
    var activeLicense: Int? = 0,

    @SerializedName("isFavorite")
    var isFavorite: Boolean? = false,

    @SerializedName("language")
    var language: String? = null,

    @SerializedName("pageCount")
    var pageCount: Int? = 0,

    @SerializedName(value = "rentHistory", alternate = ["totalRent"])
    var rentHistory: Int? = 0,

    @SerializedName(value = "channelUID", alternate = ["chanelUID"])
    var channelId: String? = null,

    @SerializedName(value = "channelName", alternate = ["chanelName"])
    var channelName: String? = null,

    @SerializedName("licenseUID")
    var licenseId: String? = null,

    @SerializedName("licenseType")
    var licenseType: String? = null,

    @SerializedName("mediaLength")
    var mediaLength: Long? = 0,

    @SerializedName("duration")
    var duration: String? = null,

    @SerializedName("rentalPeriod")
    var rentalPeriod: Long? = 0,

    @SerializedName(value = "uploadDate", alternate = ["updateDate"])
    var uploadDate: Long? = 0,

    @SerializedName("view")
    var view: Int? = 0,

    @SerializedName(value = "playlist", alternate = ["url"])
    var playlist: String? = null,

    @SerializedName("episodeAmount")
    var episodeAmount: Int? = 0,

    @SerializedName(value = "episodes", alternate = ["contentList", "chapters"])
    var episodes: List<ContentItem?>? = null,

    @SerializedName("sampleChapter")
    var sampleChapter: ContentItem? = null,

    @SerializedName(value = "relatedContents", alternate = ["relateContents"])
    var relatedContents: List<ContentModel?>? = null,

    @SerializedName("contributors")
    var contributors: List<ContentModel.Contributor?>? = null,

    @SerializedName("tags")
    var tag: Any? = null,

    @SerializedName("listenProgress")
    var listenProgress: ContentModel.ListenProgress? = null,

    @SerializedName("watchProgress")
    var watchProgress: ContentModel.WatchProgress? = null,

    @SerializedName("licenseSampleStatus")
    var licenseSampleStatus: Boolean? = false,

    @SerializedName("isSampleFile")
    var isSampleFile: Boolean? = false,

    @SerializedName("fileSample")
    var fileSample: String? = null,

    @SerializedName("displayTitle")
    var displayTitle: ContentModel.DisplayTitle? = null,

    @SerializedName("followStatus")
    var followStatus: Boolean? = false,

    @SerializedName("bannerUID")
    var bannerId: String? = null,

    @SerializedName("subValue")
    var bannerSubValue: String? = null,

    @SerializedName("value")
    var bannerValue: String? = null,

    @SerializedName("type")
    var bannerType: String? = null,

    @SerializedName("setUID")
    var setId: String? = null,

    @SerializedName("forecastQueueTH")
    var forecastQueueTH: String? = null,

    @SerializedName("forecastQueue")
    var forecastQueue: String? = null,

    @SerializedName("isVoted")
    var isVoted: Boolean? = false,

    @SerializedName("catalogUID")
    var catalogId: String? = "",

    @SerializedName("bgColor")
    var bgColor: String? = null,

    @SerializedName("qrCode")
    var qrCode: String? = null,

    @SerializedName("concurrentInPool")
    var concurrentInPool: List<ContentModel.ConcurrentEntry?>? = null,

    @SerializedName("subscriptionType")
    var setType: String? = null,

    @SerializedName("frontCoverWebp")
    var frontCoverWebp: String? = null,

    @SerializedName("backCover")
    var backCover: String? = null,

    @SerializedName("backCoverWebp")
    var backCoverWebp: String? = null,

    @SerializedName("insertDate")
    var insertDate: Long? = null,

    @SerializedName("updatedDate")
    var updatedDate: Long? = null,

    @SerializedName("bookAmount")
    var bookAmount: Long? = null,

    @SerializedName("isbn")
    var isbn: String? = null,

    @SerializedName("totalBooking")
    var totalBooking: Int? = null,

    @SerializedName("dewey")
    var dewey: String? = null,

    @SerializedName("callNumber")
    var callNumber: String? = null,

    @SerializedName("onShelf")
    var onShelf: Boolean? = null,

    @SerializedName("extendTimeLimit")
    var extendTimeLimit: Int? = null,

    @SerializedName("extendTimeAmount")
    var extendTimeAmount: Int? = null,

    @SerializedName("bibliographyUID")
    var bibliographyUID: String? = null,

    @SerializedName("bibliographyType")
    var bibliographyType: String? = null,

    @SerializedName("marc")
    var marc: List<ContentModel.Marc?>? = null,

    @SerializedName("volume")
    var volume: Number? = null,

    @SerializedName("renewedExpireDate")
    var renewedExpireDate: Long? = 0,

    @SerializedName("borrowStatus")
    var borrowStatus: String? = null,

    @SerializedName("deweyType")
    var deweyType: String? = null,

    @SerializedName("deweyName")
    var deweyName: String? = null,

    @SerializedName("deweyNumber")
    var deweyNumber: String? = null,

    @SerializedName("covers")
    var covers: List<String?>? = null,

    @SerializedName("startDate")
    var startDate: Long? = 0,

    @SerializedName("returnDate")
    var returnDate: Long? = 0,

    @SerializedName("fine")
    var fine: Int? = 0,

    @SerializedName("isExtendTime")
    var isExtendTime: Boolean? = null,

    @SerializedName("rentTimeLimit")
    var rentTimeLimit: Long? = 0,

    @SerializedName("periodPickup")
    var periodPickup: Long? = 0,

    @SerializedName("expectedDate")
    var expectedDate: Long? = 0,

    @SerializedName("extendDate")
    var extendDate: Long? = 0,

    @SerializedName("startExtendDate")
    var startExtendDate: Long? = 0,

    @SerializedName("overDueDay")
    var overDueDay: Int? = 0,

    @SerializedName("itemList")
    var itemList: List<ContentModel.ItemList?>? = null,

    @SerializedName("disableBooking")
    var disableBooking: Boolean = false,

    @SerializedName("masterUID")
    var masterUID: String? = null,

    @SerializedName("coverImages")
    var coverImages: List<ContentModel.CoverImage?>? = null,

    @SerializedName("barcode")
    var barcode: String? = null,

    @SerializedName("branchName")
    var branchName: String? = null,

    @SerializedName("branchUID")
    var branchUID: String? = null,

    @SerializedName("iconImage")
    var iconImage: String? = null,

    @SerializedName("locationUID")
    var locationUID: String? = null,

    @SerializedName("locationName")
    var locationName: String? = null,

    @SerializedName("itemCode")
    var itemCode: String? = null,

    @SerializedName("categoryColor")
    var categoryColor: String? = null,

    @SerializedName("classificationName")
    var classificationName: String? = null,

    @SerializedName("classificationMainClass")
    var classificationMainClass: String? = null,

    @SerializedName("notation")
    var notation: String? = null,

    @SerializedName("classificationType")
    var classificationType: String? = null,

    @SerializedName("passable")
    var passable: Boolean? = false,

    @SerializedName("contentStatus")
    var contentStatus: String? = null,

    @SerializedName("expireInfo")
    var expireInfo: ContentModel.ExpireInfo? = null,

    var progression: Float = 0f,

    var downloadTimestamp: Long = 0,

    val createTimestamp: Long = System.currentTimeMillis() / 1000,

    val sponsorType: String? = null,

    val sponsorId: String? = null,

    val email: String? = null,

    val phone: String? = null,

    val status: Int? = 0
) : Parcelable {
    // Copies eighteen fields into a CategoryItem, passed by position, so their order here must
    // follow CategoryItem's constructor parameter order. covers loses its null entries on the way:
    // ["a", null, "b"] becomes ["a", "b"], while a null covers stays null. Any Throwable thrown
    // while building the item is printed and turned into a null result, so callers, including the
    // companion's toCategoryItem, must accept null.
    fun toCategoryItem(): CategoryItem? {
        return try {
            CategoryItem(
                contentType,
                coverImage,
                categoryId,
                categoryName,
                subcategoryId,
                subcategoryName,
                setId,
                licenseType,
                setType,
                deweyType,
                deweyName,
                deweyNumber,
                covers?.filterNotNull(),
                iconImage,
                categoryColor,
                classificationName,
                classificationMainClass,
                classificationType
            )
        } catch (throwable: Throwable) {
            // printStackTrace only reports the Throwable; the caller learns of the failure solely
            // through the null that follows.
            throwable.printStackTrace()
            null
        }
    }

    // Kotlin callers use getDisplayTitle(), but the data-class property displayTitle already
    // generates a parameterless JVM getter named getDisplayTitle(). Two methods that differ only
    // in return type would clash, so this function takes another JVM name, and Java callers call
    // getDisplayTitleText().
    @JvmName("getDisplayTitleText")
    fun getDisplayTitle(): String? {
        return try {
            // Only the exact, case-sensitive value "magazine" uses displayTitle. There, a
            // displayTitle.title of "  Issue 5 " gives "Issue 5", and a null displayTitle or a
            // null displayTitle.title falls back to title, trimmed. Every other contentType,
            // including null, ignores displayTitle and returns the trimmed title, or null when
            // title is null.
            if (contentType == "magazine") {
                (displayTitle?.title ?: title)?.let { it.trim() }
            } else {
                title?.let { it.trim() }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            null
        }
    }

    // Picks a name from author first and writerName second. A non-empty author is returned
    // trimmed, so an author of "  " yields "" rather than falling back. When author is null or
    // empty, a String writerName is trimmed, a List writerName is joined with ", " (["A", "B"]
    // gives "A, B"), and any other value, including null, gives "". Missing names therefore come
    // back as "" rather than null.
    fun getAuthorName(): String? {
        return try {
            val name = author
            // name snapshots the var author so that the null and empty checks can smart-cast; the
            // trim then reads author again.
            val trimmed = if (name != null && name.isNotEmpty()) {
                author?.let { it.trim() }
            } else {
                // nameValue snapshots writerName, so the is-checks below can smart-cast the Any?
                // value that Gson or the parcel put there.
                val nameValue = writerName
                if (nameValue is String) {
                    nameValue.trim()
                } else if (nameValue is List<*>) {
                    // joinToString uses each element's toString with ", " between elements; a JSON
                    // array of strings therefore reads as a comma-separated name list.
                    nameValue.joinToString()
                } else {
                    ""
                }
            }
            if (contentType == "magazine" || contentType == "video") {
                trimmed
            } else if (contentType == "ebook") {
                trimmed
            } else trimmed
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            null
        }
    }

    // Returns tag unchanged when it holds a List, and null for any other value, such as null, a
    // plain string or a JSON object. The elements are not converted to ContentModel.Tags, so
    // callers receive whatever element objects the JSON parse or the parcel read produced and must
    // check their type themselves.
    fun getTags(): List<*>? {
        return try {
            val tagValue = tag
            if (tagValue is List<*>) {
                // the result of this element type check is not used
                tagValue.firstOrNull() is ContentModel.Tags
                tagValue
            } else {
                null
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            null
        }
    }

    // Turns the loosely typed writerUID into one id string. A String is trimmed, a List is joined
    // with ", " (["w1", "w2"] gives "w1, w2"), and null or any other type gives null. Unlike
    // getAuthorName, the fallback here is null rather than "".
    fun getWriterId(): String? {
        return try {
            // The when subject binds writerUID once, so each branch smart-casts that single read
            // of the var.
            when (val writer = this.writerUID) {
                is String -> writer.trim()
                is List<*> -> writer.joinToString()
                else -> null
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            null
        }
    }

    // The status as loaded, set by LibraryViewModel; not parcelled.
    var savedStatus: Int? = null

    // Exact, case-sensitive match on licenseType: "Sample" gives true, while "sample" or a null
    // licenseType gives false. The isSampleFile and licenseSampleStatus fields are separate and
    // are not read by this check.
    val isSample: Boolean
        get() = licenseType == "Sample"

    // downloadTimestamp defaults to 0 and is carried through the parcel. An item therefore reads
    // as downloaded only after something sets a positive value, and it keeps that state when
    // passed between components. The isDownloaded property below only forwards here; its JVM
    // getter is renamed because its default name, isDownloaded(), would equal this function's.
    fun isDownloaded(): Boolean{
        return (downloadTimestamp > 0)
    }

    /** title and publisherName through the setter forms that the list callbacks call. */
    fun setDisplayTitle(text: String?) {
        // Writes title, not displayTitle, and stores the text untrimmed, since getDisplayTitle
        // trims on read. For a magazine whose displayTitle.title is set, getDisplayTitle keeps
        // returning that value, so a title set here does not show for it.
        title = text
    }
    // setDisplayPublisher and setPublisherName both write publisherName, so either call makes the
    // same change.
    fun setDisplayPublisher(name: String?) {
        publisherName = name
    }
    /** Nothing is derived ahead: getDisplayTitle reads the fields when the item is shown. */
    fun updateDisplay() {}

    /** publisherName, through getter and setter calls. */
    @JvmName("getPublisherNameValue")
    fun getPublisherName() = publisherName
    // The publisherName var already gives the JVM methods getPublisherName() and
    // setPublisherName(String), so these explicit functions carry other JVM names to avoid a
    // clash. Kotlin code still calls them by their source names.
    @JvmName("setPublisherNameValue")
    fun setPublisherName(name: String?) {
        publisherName = name
    }

    /** isFavorite, through the getter and setter names the Java listeners call. */
    fun getIsFavorite() = isFavorite
    // No @JvmName is needed here. For a property named isFavorite, Kotlin names the accessors
    // isFavorite() and setFavorite(...), so getIsFavorite and setIsFavorite do not collide with
    // them.
    fun setIsFavorite(value: Boolean?) {
        isFavorite = value
    }

    /** contentId, read through a getter call. */
    @JvmName("getContentIdValue")
    fun getContentId() = contentId

    /** isDownloaded(), read as a property. */
    @get:JvmName("isDownloadedValue")
    val isDownloaded: Boolean get() = isDownloaded()

    /** The read progress from 0 to 1, under the name the list cards read. */
    val progressFraction: Float get() = progression

    /** The volume number, under the name the volume label reads. */
    val readOrder: Number? get() = volume

    // A timed rental is one with its own rental period (seconds); the rent button shows its days.
    fun isRentalTimed(): Boolean = (rentalPeriod ?: 0L) > 0L

    // Clears only subcategoryName; subcategoryId is kept. A later toCategoryItem call therefore
    // passes the id together with a null name.
    fun clearSubcategoryName() {
        subcategoryName = null
    }

    // A value of 0 declares that the parcel carries no file descriptors.
    override fun describeContents(): Int = 0

    // Writes each constructor field in declaration order using four shapes: strings directly;
    // nullable numbers and booleans as a flag int, then the value; nested Parcelables as a flag,
    // then their own writeToParcel; and lists as a flag, a size and the entries. createFromParcel
    // must read the same shapes in the same order, because the parcel holds no field names and one
    // step out of line shifts every later read. flags is passed unchanged to every nested writer.
    override fun writeToParcel(
        output: Parcel,
        flags: Int
    ) {
        // Plain strings need no flag, because Parcel records a null string itself and readString
        // returns it as null.
        output.writeString(contentId)
        output.writeString(contentRating)
        output.writeString(contentType)
        output.writeString(author)
        // writeValue writes a type tag before the value, so the String or List held in this Any?
        // field comes back as the same kind through readValue. writeString could not carry a List.
        output.writeValue(writerName)
        output.writeValue(writerUID)
        output.writeString(coverImage)
        // This presence-flag pattern is used for every nullable number. For example, expireDate =
        // 5 writes int 1 and then long 5, while null writes a single int 0 with no long after it.
        if (expireDate == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeLong(expireDate!!)
        }
        if (rentTimestamp == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeLong(rentTimestamp!!)
        }
        output.writeString(categoryId)
        output.writeString(categoryName)
        output.writeString(subcategoryId)
        output.writeString(subcategoryName)
        output.writeString(eISBN)
        output.writeString(iSBN)
        if (waitingAmount == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(waitingAmount!!)
        }
        output.writeString(rentalStatus)
        if (waitingQueue == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(waitingQueue!!)
        }
        if (queue == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(queue!!)
        }
        if (bookingQueue == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(bookingQueue!!)
        }
        output.writeString(creatorId)
        output.writeString(fileType)
        // fileSize follows the same flag pattern with a double, so 2.5 writes int 1 and then
        // double 2.5.
        if (fileSize == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeDouble(fileSize!!)
        }
        output.writeString(title)
        output.writeString(description)
        output.writeString(publisherName)
        output.writeString(publisherId)
        output.writeString(publisherImage)
        if (remainConcurrent == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(remainConcurrent!!)
        }
        if (concurrent == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(concurrent!!)
        }
        if (activeLicense == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(activeLicense!!)
        }
        // A nullable Boolean takes two ints: true writes 1, 1; false writes 1, 0; null writes only
        // 0. The reader maps any non-zero second int to true.
        if (isFavorite == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(if (isFavorite!!) 1 else 0)
        }
        output.writeString(language)
        if (pageCount == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(pageCount!!)
        }
        if (rentHistory == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(rentHistory!!)
        }
        output.writeString(channelId)
        output.writeString(channelName)
        output.writeString(licenseId)
        output.writeString(licenseType)
        if (mediaLength == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeLong(mediaLength!!)
        }
        output.writeString(duration)
        if (rentalPeriod == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeLong(rentalPeriod!!)
        }
        if (uploadDate == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeLong(uploadDate!!)
        }
        if (view == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(view!!)
        }
        output.writeString(playlist)
        if (episodeAmount == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(episodeAmount!!)
        }
        // Lists carry three layers of flags: the list flag, the size, then a flag for each entry.
        // For example, [a, null] writes 1, 2, 1, a's own fields, 0. An empty list writes 1, 0 and
        // comes back as an empty list, not null.
        if (episodes == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(episodes!!.size)
            val iterator = episodes!!.iterator()
            while (iterator.hasNext()) {
                // The cast only restates the element type of List<ContentItem?>; each non-null
                // entry writes itself through its own writeToParcel.
                val next = iterator.next() as ContentItem?
                if (next == null) {
                    output.writeInt(0)
                } else {
                    output.writeInt(1)
                    next.writeToParcel(output, flags)
                }
            }
        }
        if (sampleChapter == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            // A single nested object takes just the presence flag followed by that object's own
            // fields.
            sampleChapter!!.writeToParcel(output, flags)
        }
        if (relatedContents == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(relatedContents!!.size)
            val iterator2 = relatedContents!!.iterator()
            while (iterator2.hasNext()) {
                // Related contents are whole ContentModel records written through this same
                // method. Each one carries its own relatedContents and nested lists, so the parcel
                // grows with the depth of that nesting.
                val next2 = iterator2.next() as ContentModel?
                if (next2 == null) {
                    output.writeInt(0)
                } else {
                    output.writeInt(1)
                    next2.writeToParcel(output, flags)
                }
            }
        }
        // Contributors also get a flag per entry, so a null contributor in the list is written as
        // 0 and comes back as null in the same position.
        if (contributors == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(contributors!!.size)
            val iterator3 = contributors!!.iterator()
            while (iterator3.hasNext()) {
                val next3 = iterator3.next() as ContentModel.Contributor?
                if (next3 == null) {
                    output.writeInt(0)
                } else {
                    output.writeInt(1)
                    next3.writeToParcel(output, flags)
                }
            }
        }
        // tag, like writerName and writerUID, goes through writeValue, so its List or other
        // supported value is written with a type tag and rebuilt by readValue.
        output.writeValue(tag)
        if (listenProgress == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            listenProgress!!.writeToParcel(output, flags)
        }
        if (watchProgress == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            watchProgress!!.writeToParcel(output, flags)
        }
        if (licenseSampleStatus == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(if (licenseSampleStatus!!) 1 else 0)
        }
        if (isSampleFile == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(if (isSampleFile!!) 1 else 0)
        }
        output.writeString(fileSample)
        // displayTitle is written as flag 1 followed by its title and subtitle strings, or as 0
        // when absent.
        if (displayTitle == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            displayTitle!!.writeToParcel(output, flags)
        }
        if (followStatus == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(if (followStatus!!) 1 else 0)
        }
        output.writeString(bannerId)
        output.writeString(bannerSubValue)
        output.writeString(bannerValue)
        output.writeString(bannerType)
        output.writeString(setId)
        output.writeString(forecastQueueTH)
        output.writeString(forecastQueue)
        if (isVoted == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(if (isVoted!!) 1 else 0)
        }
        output.writeString(catalogId)
        output.writeString(bgColor)
        output.writeString(qrCode)
        // Unlike episodes, entries here have no per-entry flag: the list flag and size are
        // followed directly by each ConcurrentEntry's fields. The reader likewise creates exactly
        // size entries with no flags, so a per-entry flag added on one side alone would misalign
        // every later field.
        if (concurrentInPool == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(concurrentInPool!!.size)
            val iterator4 = concurrentInPool!!.iterator()
            while (iterator4.hasNext()) {
                (iterator4.next() as ContentModel.ConcurrentEntry).writeToParcel(output, flags)
            }
        }
        output.writeString(setType)
        output.writeString(frontCoverWebp)
        output.writeString(backCover)
        output.writeString(backCoverWebp)
        if (insertDate == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeLong(insertDate!!)
        }
        if (updatedDate == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeLong(updatedDate!!)
        }
        if (bookAmount == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeLong(bookAmount!!)
        }
        output.writeString(isbn)
        if (totalBooking == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(totalBooking!!)
        }
        output.writeString(dewey)
        output.writeString(callNumber)
        if (onShelf == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(if (onShelf!!) 1 else 0)
        }
        if (extendTimeLimit == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(extendTimeLimit!!)
        }
        if (extendTimeAmount == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(extendTimeAmount!!)
        }
        output.writeString(bibliographyUID)
        output.writeString(bibliographyType)
        // marc entries are also written without per-entry flags, matching the reader's loop, which
        // calls Marc.CREATOR once for each of size entries.
        if (marc == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(marc!!.size)
            val iterator5 = marc!!.iterator()
            while (iterator5.hasNext()) {
                (iterator5.next() as ContentModel.Marc).writeToParcel(output, flags)
            }
        }
        // volume is a Number written with writeSerializable, which takes no separate flag: a null
        // volume is recorded by the call itself, and readSerializable returns null for it. A
        // non-null value is restored through Java serialization and cast back to Number.
        output.writeSerializable(volume)
        if (renewedExpireDate == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeLong(renewedExpireDate!!)
        }
        output.writeString(borrowStatus)
        output.writeString(deweyType)
        output.writeString(deweyName)
        output.writeString(deweyNumber)
        // writeStringList records a null list itself, and createStringArrayList returns null for
        // it, so covers needs no separate flag. Null entries inside the list are kept as null.
        output.writeStringList(covers)
        if (startDate == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeLong(startDate!!)
        }
        if (returnDate == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeLong(returnDate!!)
        }
        if (fine == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(fine!!)
        }
        if (isExtendTime == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(if (isExtendTime!!) 1 else 0)
        }
        if (rentTimeLimit == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeLong(rentTimeLimit!!)
        }
        if (periodPickup == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeLong(periodPickup!!)
        }
        if (expectedDate == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeLong(expectedDate!!)
        }
        if (extendDate == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeLong(extendDate!!)
        }
        if (startExtendDate == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeLong(startExtendDate!!)
        }
        if (overDueDay == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(overDueDay!!)
        }
        // itemList keeps a flag for each entry, like episodes, so null entries come back as null.
        if (itemList == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(itemList!!.size)
            val iterator6 = itemList!!.iterator()
            while (iterator6.hasNext()) {
                val next6 = iterator6.next() as ContentModel.ItemList?
                if (next6 == null) {
                    output.writeInt(0)
                } else {
                    output.writeInt(1)
                    next6.writeToParcel(output, flags)
                }
            }
        }
        // disableBooking is a non-null Boolean, so it takes one int, 1 or 0, with no presence
        // flag, and the reader decodes it as readInt() != 0.
        output.writeInt(if (disableBooking) 1 else 0)
        output.writeString(masterUID)
        // coverImages, like concurrentInPool and marc, is written without per-entry flags, only
        // the list flag and the size.
        if (coverImages == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(coverImages!!.size)
            val iterator7 = coverImages!!.iterator()
            while (iterator7.hasNext()) {
                (iterator7.next() as ContentModel.CoverImage).writeToParcel(output, flags)
            }
        }
        output.writeString(barcode)
        output.writeString(branchName)
        output.writeString(branchUID)
        output.writeString(iconImage)
        output.writeString(locationUID)
        output.writeString(locationName)
        output.writeString(itemCode)
        output.writeString(categoryColor)
        output.writeString(classificationName)
        output.writeString(classificationMainClass)
        output.writeString(notation)
        output.writeString(classificationType)
        if (passable == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(if (passable!!) 1 else 0)
        }
        output.writeString(contentStatus)
        // expireInfo is written as flag 1 followed by its displayDate string and its own
        // flag-and-int pair for remainingDays.
        if (expireInfo == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            expireInfo!!.writeToParcel(output, flags)
        }
        // The non-null primitives at the end are written bare, without flags. createTimestamp is
        // written so that the reader restores the time the record was first made, instead of the
        // constructor default taking the current time.
        output.writeFloat(progression)
        output.writeLong(downloadTimestamp)
        output.writeLong(createTimestamp)
        output.writeString(sponsorType)
        output.writeString(sponsorId)
        output.writeString(email)
        output.writeString(phone)
        // status is a val, so Kotlin smart-casts it after the null check and writeInt needs no !!.
        // The var fields above use !! because a mutable property cannot be smart-cast.
        if (status == null) {
            output.writeInt(0)
        } else {
            output.writeInt(1)
            output.writeInt(status)
        }
    }

    companion object {
        /** The same conversion, called on the companion. */
        fun toCategoryItem(item: ContentModel): CategoryItem? = item.toCategoryItem()

        @JvmField
        val CREATOR: Parcelable.Creator<ContentModel> = object : Parcelable.Creator<ContentModel> {
            // Reads the fields back in exactly the order writeToParcel wrote them, one statement
            // per field, because Kotlin runs these declarations top to bottom. The locals are then
            // passed by position to the constructor, whose parameter order must match the write
            // order. Nested records and lists are rebuilt through their own CREATORs, and lists
            // come back as ArrayList.
            override fun createFromParcel(parcel: Parcel): ContentModel {
                val readString: String? = parcel.readString()
                val readString2: String? = parcel.readString()
                val readString3: String? = parcel.readString()
                val readString4: String? = parcel.readString()
                // readValue uses ContentModel's class loader to resolve the type tag written by
                // writeValue, rebuilding writerName as a String, a List or another supported type.
                val readValue: Any? =
                    parcel.readValue(ContentModel::class.java.classLoader)
                val readValue2: Any? =
                    parcel.readValue(ContentModel::class.java.classLoader)
                val readString5: String? = parcel.readString()
                // Flag, then value: a 0 flag gives null without reading a long, and a 1 flag reads
                // one, so ints 1 and 5 give 5L.
                val aLong: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
                val aLong2: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
                val readString6: String? = parcel.readString()
                val readString7: String? = parcel.readString()
                val readString8: String? = parcel.readString()
                val readString9: String? = parcel.readString()
                val readString10: String? = parcel.readString()
                val readString11: String? = parcel.readString()
                val anInt: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                val readString12: String? = parcel.readString()
                val anInt2: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                val anInt3: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                val anInt4: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                val readString13: String? = parcel.readString()
                val readString14: String? = parcel.readString()
                // fileSize is read the same way, with a double after a 1 flag.
                val aDouble: Double? =
                    if (parcel.readInt() == 0) null else parcel.readDouble()
                val readString15: String? = parcel.readString()
                val readString16: String? = parcel.readString()
                val readString17: String? = parcel.readString()
                val readString18: String? = parcel.readString()
                val readString19: String? = parcel.readString()
                val anInt5: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                val anInt6: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                val anInt7: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                // A nullable Boolean takes two ints, the flag and then the value, where any
                // non-zero value means true. So 1, 0 gives false, and 0 alone gives null.
                val aBool: Boolean? = if (parcel.readInt() == 0) null else parcel.readInt()
                    .let { it != 0 }
                val readString20: String? = parcel.readString()
                val anInt8: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                val anInt9: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                val readString21: String? = parcel.readString()
                val readString22: String? = parcel.readString()
                val readString23: String? = parcel.readString()
                val readString24: String? = parcel.readString()
                val aLong3: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
                val readString25: String? = parcel.readString()
                val aLong4: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
                val aLong5: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
                val anInt10: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                val readString26: String? = parcel.readString()
                val anInt11: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                // Mirrors the episodes writer: the list flag, the size, then for each entry a flag
                // and, when that flag is 1, a ContentItem built by its CREATOR. The size also sets
                // the ArrayList's initial capacity.
                val arrayList: ArrayList<ContentItem?>? = if (parcel.readInt() == 0) null else {
                    val size: Int = parcel.readInt()
                    val arrayList2: ArrayList<ContentItem?> = ArrayList<ContentItem?>(size)
                    for (i in 0 until size) {
                        arrayList2.add(
                            if (parcel.readInt() == 0) null else ContentItem.CREATOR.createFromParcel(
                                parcel
                            )
                        )
                    }
                    arrayList2
                }
                val sampleChapter: ContentItem? =
                    if (parcel.readInt() == 0) null else ContentItem.CREATOR.createFromParcel(
                        parcel
                    )
                val arrayList3: ArrayList<ContentModel?>? = if (parcel.readInt() == 0) null else {
                    val size2: Int = parcel.readInt()
                    val arrayList4: ArrayList<ContentModel?> = ArrayList<ContentModel?>(size2)
                    for (j in 0 until size2) {
                        // Related records are rebuilt by calling this same CREATOR, so reading
                        // recurses as deep as the written nesting.
                        arrayList4.add(
                            if (parcel.readInt() == 0) null else CREATOR.createFromParcel(parcel)
                        )
                    }
                    arrayList4
                }
                // Contributors are read with a flag per entry, so nulls are restored in their
                // original positions.
                val arrayList5: ArrayList<ContentModel.Contributor?>? =
                    if (parcel.readInt() == 0) null else {
                        val size3: Int = parcel.readInt()
                        val arrayList6: ArrayList<ContentModel.Contributor?> =
                            ArrayList<ContentModel.Contributor?>(size3)
                        for (k in 0 until size3) {
                            arrayList6.add(
                                if (parcel.readInt() == 0) null else ContentModel.Contributor.CREATOR.createFromParcel(
                                    parcel
                                )
                            )
                        }
                        arrayList6
                    }
                // tag is restored through readValue in the same way as writerName and writerUID.
                val readValue3: Any? =
                    parcel.readValue(ContentModel::class.java.classLoader)
                val listenProgress: ContentModel.ListenProgress? =
                    if (parcel.readInt() == 0) null else ContentModel.ListenProgress.CREATOR.createFromParcel(
                        parcel
                    )
                val watchProgress: ContentModel.WatchProgress? =
                    if (parcel.readInt() == 0) null else ContentModel.WatchProgress.CREATOR.createFromParcel(
                        parcel
                    )
                val aBool2: Boolean? = if (parcel.readInt() == 0) null else parcel.readInt()
                    .let { it != 0 }
                val aBool3: Boolean? = if (parcel.readInt() == 0) null else parcel.readInt()
                    .let { it != 0 }
                val fileSample: String? = parcel.readString()
                // displayTitle is rebuilt by DisplayTitle.CREATOR only after a 1 flag; a 0 flag
                // leaves it null.
                val displayTitle: ContentModel.DisplayTitle? =
                    if (parcel.readInt() == 0) null else ContentModel.DisplayTitle.CREATOR.createFromParcel(
                        parcel
                    )
                val aBool4: Boolean? = if (parcel.readInt() == 0) null else parcel.readInt()
                    .let { it != 0 }
                val readString27: String? = parcel.readString()
                val readString28: String? = parcel.readString()
                val readString29: String? = parcel.readString()
                val readString30: String? = parcel.readString()
                val readString31: String? = parcel.readString()
                val readString32: String? = parcel.readString()
                val readString33: String? = parcel.readString()
                val aBool5: Boolean? = if (parcel.readInt() == 0) null else parcel.readInt()
                    .let { it != 0 }
                val readString34: String? = parcel.readString()
                val readString35: String? = parcel.readString()
                val readString36: String? = parcel.readString()
                val arrayList7: ArrayList<ContentModel.ConcurrentEntry?>? =
                    if (parcel.readInt() == 0) null else {
                        val size4: Int = parcel.readInt()
                        val arrayList8: ArrayList<ContentModel.ConcurrentEntry?> =
                            ArrayList<ContentModel.ConcurrentEntry?>(size4)
                        // Each of the size entries is read directly with no per-entry flag,
                        // mirroring the concurrentInPool writer.
                        for (l in 0 until size4) {
                            arrayList8.add(
                                ContentModel.ConcurrentEntry.CREATOR.createFromParcel(
                                    parcel
                                )
                            )
                        }
                        arrayList8
                    }
                val readString37: String? = parcel.readString()
                val readString38: String? = parcel.readString()
                val readString39: String? = parcel.readString()
                val readString40: String? = parcel.readString()
                val aLong6: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
                val aLong7: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
                val aLong8: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
                val readString41: String? = parcel.readString()
                val anInt12: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                val readString42: String? = parcel.readString()
                val readString43: String? = parcel.readString()
                val aBool6: Boolean? = if (parcel.readInt() == 0) null else parcel.readInt()
                    .let { it != 0 }
                val anInt13: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                val anInt14: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                val readString44: String? = parcel.readString()
                val readString45: String? = parcel.readString()
                // marc follows the same flagless entry layout as concurrentInPool.
                val arrayList9: ArrayList<ContentModel.Marc?>? = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size5: Int = parcel.readInt()
                    val arrayList10: ArrayList<ContentModel.Marc?> =
                        ArrayList<ContentModel.Marc?>(size5)
                    for (m in 0 until size5) {
                        arrayList10.add(ContentModel.Marc.CREATOR.createFromParcel(parcel))
                    }
                    arrayList10
                }
                // readSerializable returns null for a null volume and otherwise the deserialized
                // object, cast to Number?.
                val readSerializable: Number? = parcel.readSerializable() as Number?
                val aLong9: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
                val readString46: String? = parcel.readString()
                val readString47: String? = parcel.readString()
                val readString48: String? = parcel.readString()
                val readString49: String? = parcel.readString()
                // createStringArrayList returns null when a null list was written, and otherwise a
                // list of size strings that may contain nulls.
                val createStringArrayList: ArrayList<String?>? = parcel.createStringArrayList()
                val aLong10: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
                val aLong11: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
                val anInt15: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                val aBool7: Boolean? = if (parcel.readInt() == 0) null else parcel.readInt()
                    .let { it != 0 }
                val aLong12: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
                val aLong13: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
                val aLong14: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
                val aLong15: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
                val aLong16: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
                val anInt16: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                // itemList is read with a flag per entry, so a 0 adds null to the list instead of
                // an ItemList.
                val arrayList11: ArrayList<ContentModel.ItemList?>? =
                    if (parcel.readInt() == 0) null else {
                        val size6: Int = parcel.readInt()
                        val arrayList12: ArrayList<ContentModel.ItemList?> =
                            ArrayList<ContentModel.ItemList?>(size6)
                        for (n in 0 until size6) {
                            arrayList12.add(
                                if (parcel.readInt() == 0) null else ContentModel.ItemList.CREATOR.createFromParcel(
                                    parcel
                                )
                            )
                        }
                        arrayList12
                    }
                // disableBooking has no flag, so exactly one int is read, and any non-zero value
                // gives true.
                val aBool8: Boolean = parcel.readInt() != 0
                val readString50: String? = parcel.readString()
                // coverImages entries are read without per-entry flags, matching how the writer
                // lays them out.
                val arrayList13: ArrayList<ContentModel.CoverImage?>? =
                    if (parcel.readInt() == 0) null else {
                        val size7: Int = parcel.readInt()
                        val arrayList14: ArrayList<ContentModel.CoverImage?> =
                            ArrayList<ContentModel.CoverImage?>(size7)
                        for (num2 in 0 until size7) {
                            arrayList14.add(
                                ContentModel.CoverImage.CREATOR.createFromParcel(
                                    parcel
                                )
                            )
                        }
                        arrayList14
                    }
                val readString51: String? = parcel.readString()
                val readString52: String? = parcel.readString()
                val readString53: String? = parcel.readString()
                val readString54: String? = parcel.readString()
                val readString55: String? = parcel.readString()
                val readString56: String? = parcel.readString()
                val readString57: String? = parcel.readString()
                val readString58: String? = parcel.readString()
                val readString59: String? = parcel.readString()
                val readString60: String? = parcel.readString()
                val readString61: String? = parcel.readString()
                var readString62: String? = parcel.readString()
                val aBool9: Boolean? = if (parcel.readInt() == 0) null else parcel.readInt()
                    .let { it != 0 }
                val readString63: String? = parcel.readString()
                // expireInfo is the last nested object in the stream; a 1 flag hands the following
                // fields to ExpireInfo.CREATOR.
                val expireInfo: ContentModel.ExpireInfo? =
                    if (parcel.readInt() == 0) null else ContentModel.ExpireInfo.CREATOR.createFromParcel(
                        parcel
                    )
                // progression, downloadTimestamp and createTimestamp were written bare, so they
                // are read bare in the same order. Passing createTimestamp to the constructor
                // replaces its current-time default.
                val progression: Float = parcel.readFloat()
                val downloadTimestamp = parcel.readLong()
                val createTimestamp = parcel.readLong()
                val sponsorType = parcel.readString()
                val sponsorId = parcel.readString()
                val email = parcel.readString()
                val phone = parcel.readString()
                // status uses the same flag-then-int scheme as the other nullable ints.
                val status = if (parcel.readInt() == 0) null else parcel.readInt()
                // The arguments must stay in constructor declaration order. Runs of same-typed
                // parameters, such as the many strings, would quietly take each other's values if
                // two of them were swapped.
                return ContentModel(
                    readString,
                    readString2,
                    readString3,
                    readString4,
                    readValue,
                    readValue2,
                    readString5,
                    aLong,
                    aLong2,
                    readString6,
                    readString7,
                    readString8,
                    readString9,
                    readString10,
                    readString11,
                    anInt,
                    readString12,
                    anInt2,
                    anInt3,
                    anInt4,
                    readString13,
                    readString14,
                    aDouble,
                    readString15,
                    readString16,
                    readString17,
                    readString18,
                    readString19,
                    anInt5,
                    anInt6,
                    anInt7,
                    aBool,
                    readString20,
                    anInt8,
                    anInt9,
                    readString21,
                    readString22,
                    readString23,
                    readString24,
                    aLong3,
                    readString25,
                    aLong4,
                    aLong5,
                    anInt10,
                    readString26,
                    anInt11,
                    arrayList,
                    sampleChapter,
                    arrayList3,
                    arrayList5,
                    readValue3,
                    listenProgress,
                    watchProgress,
                    aBool2,
                    aBool3,
                    fileSample,
                    displayTitle,
                    aBool4,
                    readString27,
                    readString28,
                    readString29,
                    readString30,
                    readString31,
                    readString32,
                    readString33,
                    aBool5,
                    readString34,
                    readString35,
                    readString36,
                    arrayList7,
                    readString37,
                    readString38,
                    readString39,
                    readString40,
                    aLong6,
                    aLong7,
                    aLong8,
                    readString41,
                    anInt12,
                    readString42,
                    readString43,
                    aBool6,
                    anInt13,
                    anInt14,
                    readString44,
                    readString45,
                    arrayList9,
                    readSerializable,
                    aLong9,
                    readString46,
                    readString47,
                    readString48,
                    readString49,
                    createStringArrayList,
                    aLong10,
                    aLong11,
                    anInt15,
                    aBool7,
                    aLong12,
                    aLong13,
                    aLong14,
                    aLong15,
                    aLong16,
                    anInt16,
                    arrayList11,
                    aBool8,
                    readString50,
                    arrayList13,
                    readString51,
                    readString52,
                    readString53,
                    readString54,
                    readString55,
                    readString56,
                    readString57,
                    readString58,
                    readString59,
                    readString60,
                    readString61,
                    readString62,
                    aBool9,
                    readString63,
                    expireInfo,
                    progression,
                    downloadTimestamp,
                    createTimestamp,
                    sponsorType,
                    sponsorId,
                    email,
                    phone,
                    status
                )
            }

            // newArray lets the framework create typed arrays of ContentModel, with every slot
            // starting as null.
            override fun newArray(size: Int): Array<ContentModel?> = arrayOfNulls(size)
        }
    }

    // Holds lastProgress, chapterId and endDate for one entry of ListenProgress.progressions. In
    // the parcel it is a flag and float, a plain string, then a flag and long; lastProgress 0.5f
    // with a null endDate writes 1, 0.5, the chapterId string, then 0.
    data class ChapterProgress(
        @SerializedName("lastProgress")
        var lastProgress: Float? = 0f,
        @SerializedName("chapterUID")
        var chapterId: String? = null,
        @SerializedName("endDate")
        var endDate: Long? = 0
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(
            output: Parcel,
            flags: Int
        ) {
            if (lastProgress == null) {
                output.writeInt(0)
            } else {
                output.writeInt(1)
                output.writeFloat(lastProgress!!)
            }
            output.writeString(chapterId)
            if (endDate == null) {
                output.writeInt(0)
            } else {
                output.writeInt(1)
                output.writeLong(endDate!!)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ChapterProgress> =
                object : Parcelable.Creator<ChapterProgress> {
                    // Kotlin evaluates constructor arguments left to right, so the three inline
                    // reads happen in the same order the writer used.
                    override fun createFromParcel(parcel: Parcel): ChapterProgress =
                        ChapterProgress(
                            if (parcel.readInt() == 0) null else parcel.readFloat(),
                            parcel.readString(),
                            if (parcel.readInt() == 0) null else parcel.readLong()
                        )

                    override fun newArray(size: Int): Array<ChapterProgress?> =
                        arrayOfNulls(size)
                }
        }
    }

    // One entry of ContentModel.contributors, written as three plain strings in role, writerId,
    // writerName order and read back in that order.
    data class Contributor(
        @SerializedName("role")
        var role: String? = null,
        @SerializedName("writerUID")
        var writerId: String? = null,
        @SerializedName("writerName")
        var writerName: String? = null
    ) : Parcelable {
        /** writerId and writerName under the contributor list's names. */
        val contributorId: String? get() = writerId
        val contributorName: String? get() = writerName

        override fun describeContents(): Int = 0

        override fun writeToParcel(
            output: Parcel,
            flags: Int
        ) {
            output.writeString(role)
            output.writeString(writerId)
            output.writeString(writerName)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Contributor> =
                object : Parcelable.Creator<Contributor> {
                    override fun createFromParcel(parcel: Parcel): Contributor =
                        Contributor(
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString()
                        )

                    override fun newArray(size: Int): Array<Contributor?> =
                        arrayOfNulls(size)
                }
        }
    }

    // Wraps one image string for coverImages. As a plain class, not a data class, two instances
    // with the same image are not equal under ==. Its parcel form is a single string.
    class CoverImage(
        @SerializedName("image")
        var image: String? = null
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(
            output: Parcel,
            flags: Int
        ) {
            output.writeString(image)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CoverImage> =
                object : Parcelable.Creator<CoverImage> {
                    override fun createFromParcel(parcel: Parcel): CoverImage =
                        CoverImage(parcel.readString())

                    override fun newArray(size: Int): Array<CoverImage?> =
                        arrayOfNulls(size)
                }
        }
    }

    // Holds the title that getDisplayTitle prefers over ContentModel.title when contentType is
    // "magazine"; subtitle is only carried and is not read by the helpers here. It is parcelled as
    // two plain strings.
    data class DisplayTitle(
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("subtitle")
        var subtitle: String? = null
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(
            output: Parcel,
            flags: Int
        ) {
            output.writeString(title)
            output.writeString(subtitle)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DisplayTitle> =
                object : Parcelable.Creator<DisplayTitle> {
                    override fun createFromParcel(parcel: Parcel): DisplayTitle =
                        DisplayTitle(parcel.readString(), parcel.readString())

                    override fun newArray(size: Int): Array<DisplayTitle?> =
                        arrayOfNulls(size)
                }
        }
    }

    // displayDate travels as a plain string and remainingDays as a flag and int, so remainingDays
    // 3 writes 1, 3, and null writes 0.
    data class ExpireInfo(
        @SerializedName("displayDate")
        var displayDate: String? = null,
        @SerializedName("remainingDays")
        var remainingDays: Int? = 0
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(
            output: Parcel,
            flags: Int
        ) {
            output.writeString(displayDate)
            if (remainingDays == null) {
                output.writeInt(0)
            } else {
                output.writeInt(1)
                output.writeInt(remainingDays!!)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ExpireInfo> =
                object : Parcelable.Creator<ExpireInfo> {
                    override fun createFromParcel(parcel: Parcel): ExpireInfo =
                        ExpireInfo(
                            parcel.readString(),
                            if (parcel.readInt() == 0) null else parcel.readInt()
                        )

                    override fun newArray(size: Int): Array<ExpireInfo?> =
                        arrayOfNulls(size)
                }
        }
    }

    // Its parameters have no defaults, so Kotlin provides no no-argument constructor, and Gson
    // does not run the constructor; keys absent from the JSON leave the fields null. It is
    // parcelled as six plain strings in declaration order.
    data class ItemList(
        @SerializedName("contentUID")
        val contentUID: String?,
        @SerializedName("itemStatus")
        val itemStatus: String?,
        @SerializedName("callNumber")
        val callNumber: String?,
        @SerializedName("itemCode")
        val itemCode: String?,
        @SerializedName("locationName")
        val locationName: String?,
        @SerializedName("locationUID")
        val locationUID: String?
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(
            output: Parcel,
            flags: Int
        ) {
            output.writeString(contentUID)
            output.writeString(itemStatus)
            output.writeString(callNumber)
            output.writeString(itemCode)
            output.writeString(locationName)
            output.writeString(locationUID)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ItemList> =
                object : Parcelable.Creator<ItemList> {
                    override fun createFromParcel(parcel: Parcel): ItemList =
                        ItemList(
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString()
                        )

                    override fun newArray(size: Int): Array<ItemList?> =
                        arrayOfNulls(size)
                }
        }
    }

    // Holds uploadId, uploadDate, timeListen and the per-chapter progressions list. In the parcel
    // that is a string, a flag and long, a flag and int, then the list with a flag for each entry.
    data class ListenProgress(
        @SerializedName("uploadUID")
        var uploadId: String? = null,
        @SerializedName("uploadDate")
        var uploadDate: Long? = 0,
        @SerializedName("timeListen")
        var timeListen: Int? = 0,
        @SerializedName("progressions")
        var progressions: List<ContentModel.ChapterProgress?>? = null
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(
            output: Parcel,
            flags: Int
        ) {
            output.writeString(uploadId)
            if (uploadDate == null) {
                output.writeInt(0)
            } else {
                output.writeInt(1)
                output.writeLong(uploadDate!!)
            }
            if (timeListen == null) {
                output.writeInt(0)
            } else {
                output.writeInt(1)
                output.writeInt(timeListen!!)
            }
            if (progressions == null) {
                output.writeInt(0)
                // progressions is the last field, so the null case can return right after its 0
                // flag. Any field added after it would also need to be written before this return.
                return
            }
            output.writeInt(1)
            output.writeInt(progressions!!.size)
            val iterator = progressions!!.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next() as ContentModel.ChapterProgress?
                if (next == null) {
                    output.writeInt(0)
                } else {
                    output.writeInt(1)
                    next.writeToParcel(output, flags)
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ListenProgress> =
                object : Parcelable.Creator<ListenProgress> {
                    // Reads in the writer's order. For progressions, a 0 flag means null;
                    // otherwise size entries follow, each preceded by its own flag.
                    override fun createFromParcel(parcel: Parcel): ListenProgress {
                        val readString: String? = parcel.readString()
                        val aLong: Long? = if (parcel.readInt() == 0) null else parcel.readLong()
                        val anInt: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                        val arrayList: ArrayList<ContentModel.ChapterProgress?>? =
                            if (parcel.readInt() == 0) null else {
                                val size: Int = parcel.readInt()
                                val arrayList2: ArrayList<ContentModel.ChapterProgress?> =
                                    ArrayList<ContentModel.ChapterProgress?>(size)
                                for (i in 0 until size) {
                                    arrayList2.add(
                                        if (parcel.readInt() == 0) null else ContentModel.ChapterProgress.CREATOR.createFromParcel(
                                            parcel
                                        )
                                    )
                                }
                                arrayList2
                            }
                        return ListenProgress(readString, aLong, anInt, arrayList)
                    }

                    override fun newArray(size: Int): Array<ListenProgress?> =
                        arrayOfNulls(size)
                }
        }
    }

    // One marc entry made of tag, ind1, ind2 and subfield strings. Like ItemList it has no
    // defaults, and it is parcelled as four plain strings.
    data class Marc(
        @SerializedName("tag")
        val tag: String?,
        @SerializedName("ind1")
        val ind1: String?,
        @SerializedName("ind2")
        val ind2: String?,
        @SerializedName("subfield")
        val subfield: String?
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(
            output: Parcel,
            flags: Int
        ) {
            output.writeString(tag)
            output.writeString(ind1)
            output.writeString(ind2)
            output.writeString(subfield)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Marc> =
                object : Parcelable.Creator<Marc> {
                    override fun createFromParcel(parcel: Parcel): Marc =
                        Marc(
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString()
                        )

                    override fun newArray(size: Int): Array<Marc?> =
                        arrayOfNulls(size)
                }
        }
    }

    // One entry of concurrentInPool: a displayName, a nullable concurrent count and a clientUid.
    // As a plain class, its equality is by identity. In the parcel it is a string, a flag and int,
    // then a string.
    class ConcurrentEntry(
        @SerializedName("displayName")
        var displayName: String? = null,
        @SerializedName("concurrent")
        var concurrent: Int? = 0,
        @SerializedName("clientUID")
        var clientUid: String? = null
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(
            output: Parcel,
            flags: Int
        ) {
            output.writeString(displayName)
            if (concurrent == null) {
                output.writeInt(0)
            } else {
                output.writeInt(1)
                output.writeInt(concurrent!!)
            }
            output.writeString(clientUid)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ConcurrentEntry> =
                object : Parcelable.Creator<ConcurrentEntry> {
                    override fun createFromParcel(parcel: Parcel): ConcurrentEntry {
                        val readString: String? = parcel.readString()
                        val anInt: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                        val readString2: String? = parcel.readString()
                        return ConcurrentEntry(readString, anInt, readString2)
                    }

                    override fun newArray(size: Int): Array<ConcurrentEntry?> =
                        arrayOfNulls(size)
                }
        }
    }

    // Gson fills ContentModel.tag as an untyped value, so it does not produce Tags instances
    // there; the check in getTags compares the first element against this type. Its own parcel
    // form is two plain strings.
    data class Tags(
        @SerializedName("tag")
        val tag: String?,
        @SerializedName("uid")
        val uid: String?
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(
            output: Parcel,
            flags: Int
        ) {
            output.writeString(tag)
            output.writeString(uid)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Tags> =
                object : Parcelable.Creator<Tags> {
                    override fun createFromParcel(parcel: Parcel): Tags =
                        Tags(parcel.readString(), parcel.readString())

                    override fun newArray(size: Int): Array<Tags?> =
                        arrayOfNulls(size)
                }
        }
    }

    // Holds uploadId, uploadDate, timeWatching and lastProgress, with each nullable number sent as
    // a flag and value. For example, uploadDate 10, timeWatching null and lastProgress 0.25f write
    // the string, then 1, 10, 0, 1, 0.25.
    data class WatchProgress(
        @SerializedName("uploadUID")
        var uploadId: String? = null,
        @SerializedName("uploadDate")
        var uploadDate: Long? = 0,
        @SerializedName("timeWatching")
        var timeWatching: Int? = 0,
        @SerializedName("lastProgress")
        var lastProgress: Float? = 0f
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(
            output: Parcel,
            flags: Int
        ) {
            output.writeString(uploadId)
            if (uploadDate == null) {
                output.writeInt(0)
            } else {
                output.writeInt(1)
                output.writeLong(uploadDate!!)
            }
            if (timeWatching == null) {
                output.writeInt(0)
            } else {
                output.writeInt(1)
                output.writeInt(timeWatching!!)
            }
            if (lastProgress == null) {
                output.writeInt(0)
            } else {
                output.writeInt(1)
                output.writeFloat(lastProgress!!)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<WatchProgress> =
                object : Parcelable.Creator<WatchProgress> {
                    // The arguments are read left to right, in the same order the writer wrote
                    // them.
                    override fun createFromParcel(parcel: Parcel): WatchProgress =
                        WatchProgress(
                            parcel.readString(),
                            if (parcel.readInt() == 0) null else parcel.readLong(),
                            if (parcel.readInt() == 0) null else parcel.readInt(),
                            if (parcel.readInt() == 0) null else parcel.readFloat()
                        )

                    override fun newArray(size: Int): Array<WatchProgress?> =
                        arrayOfNulls(size)
                }
        }
    }
}

/** A row's list as ids: ContentAdapter hands its section's ids (strings), the other adapters their items. */
fun List<*>.contentIds(): List<String> = mapNotNull { (it as? ContentModel)?.contentId ?: it as? String }
