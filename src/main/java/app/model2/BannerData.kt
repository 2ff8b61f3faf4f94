/*
 * Models a JSON list of banners, each with text fields and a pair of image URLs, makes all three
 * nested types parcelable, and turns a banner into a ContentModel for display. BannerData writes a
 * presence int, a size and a presence int per banner. Each Banner writes six strings, then a
 * presence int plus GroupImage's two strings, then its type, and every creator reads these back in
 * that same order. The extension properties at the end give other code the list without null
 * entries, a banner's image and the mobile URL.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.content.model.ContentModel
import com.google.gson.annotations.SerializedName

@Keep
data class BannerData(
    @SerializedName("banners")
    private val banners: List<Banner?>?
) : Parcelable {
    /**
     * Leaves the list null, which parcels as a single zero int.
     */
    constructor() : this(null)

    fun getBanners(): List<Banner?>? = banners

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BannerData> = BannerDataCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // Presence flag, size, then a presence flag per banner
            if (banners == null) {
                this.writeInt(0)
                // Because with is inline, this return leaves writeToParcel itself; a null list is
                // written as one zero int and nothing more.
                return
            }
            this.writeInt(1)
            this.writeInt(banners.size)
            banners.forEach { banner ->
                if (banner == null) {
                    this.writeInt(0)
                } else {
                    this.writeInt(1)
                    banner.writeToParcel(this, flags)
                }
            }
        }
    }

    class BannerDataCreator : Parcelable.Creator<BannerData> {
        override fun createFromParcel(from: Parcel): BannerData? {
            var banners: ArrayList<Banner?>? = null
            // Mirrors writeToParcel: no size is read for a null list. Example: ints 1, 2, 0, 1
            // followed by a banner's fields give [null, banner].
            if (from.readInt() != 0) {
                val size = from.readInt()
                banners = ArrayList(size)
                repeat(size) {
                    banners.add(if (from.readInt() == 0) null else Banner.CREATOR.createFromParcel(from))
                }
            }
            return BannerData(banners)
        }

        override fun newArray(size: Int): Array<BannerData?> {
            return arrayOfNulls(size)
        }
    }

    @Keep
    data class Banner(
        @SerializedName("licenseType")
        val licenseType: String?,
        @SerializedName("contentType")
        val contentType: String?,
        @SerializedName("bannerUID")
        val bannerId: String?,
        @SerializedName("subValue")
        val subValue: String?,
        @SerializedName("value")
        val value: String?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("image")
        val images: GroupImage?,
        @SerializedName("type")
        val type: String?
    ) : Parcelable {
        constructor() : this(null, null, null, null, null, null, null, null)

        fun getImage(): GroupImage? {
            return images
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Banner?> = BannerCreator()
        }

        @Keep
        class BannerCreator : Parcelable.Creator<Banner?> {
            override fun createFromParcel(from: Parcel): Banner? {
                // Reads the six strings, the image flag and image, then type, matching the write
                // order; moving any field in one method without the other misaligns the rest.
                return from.readString().let { licenseType ->
                    Banner(
                        licenseType,
                        from.readString(),
                        from.readString(),
                        from.readString(),
                        from.readString(),
                        from.readString(),
                        if (from.readInt() == 0) null else GroupImage.CREATOR.createFromParcel(from),
                        from.readString()
                    )
                }
            }

            override fun newArray(size: Int): Array<Banner?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            with(out) {
                this.writeString(licenseType)
                this.writeString(contentType)
                this.writeString(bannerId)
                this.writeString(subValue)
                this.writeString(value)
                this.writeString(title)
                // The image gets its own presence int, so a null image takes one int instead of
                // two strings.
                if (images == null) {
                    this.writeInt(0)
                } else {
                    this.writeInt(1)
                    images.writeToParcel(this, flags)
                }
                this.writeString(type)
            }
        }

        /**
         * Maps banner fields onto ContentModel's banner fields: bannerId to bannerId, subValue to
         * bannerSubValue, value to bannerValue and type to bannerType; title and licenseType keep
         * their names. Only the mobile image is used, as the cover.
         */
        fun toBannerModel(): ContentModel? {
            // Any Throwable from building the model is printed and turned into a null result, so
            // callers receive null rather than an exception.
            return try {
                ContentModel(
                    contentType = contentType,
                    coverImage = images?.getMobile(),
                    title = title,
                    licenseType = licenseType,
                    bannerId = bannerId,
                    bannerSubValue = subValue,
                    bannerValue = value,
                    bannerType = type
                )
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                null
            }
        }
    }

    @Keep
    data class GroupImage(
        @SerializedName("mobile")
        private val mobile: String?,
        @SerializedName("tablet")
        private val tablet: String?
    ) : Parcelable {
        constructor() : this(null, null)

        /**
         * Only the mobile URL has a getter; the tablet URL is kept through parcelling but nothing
         * here reads it.
         */
        fun getMobile(): String? = mobile

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<GroupImage?> = GroupImageCreator()
        }

        @Keep
        class GroupImageCreator : Parcelable.Creator<GroupImage?> {
            override fun createFromParcel(from: Parcel): GroupImage? {
                // Reads mobile then tablet, the same order writeToParcel uses.
                return from.readString().let { mobile ->
                    GroupImage(
                        mobile,
                        from.readString()
                    )
                }
            }

            override fun newArray(size: Int): Array<GroupImage?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            with(out) {
                this.writeString(mobile)
                this.writeString(tablet)
            }
        }
    }
}

/** The banners (null entries left out) and the image's mobile URL, read as properties from other files. */
val BannerData.banners: List<BannerData.Banner>? get() = getBanners()?.filterNotNull()
val BannerData.Banner.image: BannerData.GroupImage? get() = getImage()
val BannerData.GroupImage.mobile: String? get() = getMobile()
