/*
 * Holds one search response, read from JSON through Gson's SerializedName mapping, and turns it
 * into titled sections for a list screen or passes it between Android components as a Parcelable.
 * createSections and createPodcastSections read the same lists and one string array resource, and
 * build SectionItem objects in a fixed order, skipping lists that are null or empty.
 * createSections also rewrites fields on category, subcategory and publisher items in place.
 * writeToParcel and CREATOR share one field order: each list is written as a presence flag, a
 * size, and then a null flag per item followed by that item's own parcel data. tags and searchKey
 * come last.
 */
package app.content.model

import th.or.evtetix.tkread.R
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.model.SectionItem
import com.google.gson.annotations.SerializedName

/**
 * The alternate names let Gson accept singular and lowercase keys for the same list, such as
 * "audioBook" or "audiobooks". searchKey has no SerializedName. It only reaches the sections as
 * moreItemsUrl on the book, magazine, audiobook, video and podcast sections.
 */
data class SearchResultContents(
	@SerializedName(value = "audioBooks", alternate = ["audioBook", "audiobook", "audiobooks"])
	val audiobooks: ArrayList<ContentModel?>? = null,
	@SerializedName(value = "magazines", alternate = ["magazine"])
	val magazines: ArrayList<ContentModel?>? = null,
	@SerializedName("podcasts")
	val podcasts: ArrayList<ContentModel?>? = null,
	@SerializedName(value = "videos", alternate = ["video"])
	val videos: ArrayList<ContentModel?>? = null,
	@SerializedName(value = "ebooks", alternate = ["ebook"])
	val ebooks: ArrayList<ContentModel?>? = null,
	@SerializedName("subcategory")
	val subcategory: ArrayList<ContentModel?>? = null,
	@SerializedName("category")
	val category: ArrayList<ContentModel?>? = null,
	@SerializedName("publishers")
	val publishers: ArrayList<ContentModel?>? = null,
	@SerializedName("writers")
	val writers: ArrayList<ContentModel?>? = null,
	@SerializedName("tags")
	var tags: ArrayList<String>? = null,

	var searchKey: String? = null

) : Parcelable {
	/**
	 * A list counts as empty only when it is null or has size zero, so a list that holds only null
	 * entries still makes this false. For example, audiobooks = [null] with everything else null
	 * gives false. tags takes part in the check even though it is a list of strings rather than
	 * ContentModel.
	 */
	fun isEmpty(): Boolean {
		return (audiobooks == null || audiobooks.isEmpty()) && (magazines == null || magazines.isEmpty()) && (podcasts == null || podcasts.isEmpty()) && (videos == null || videos.isEmpty()) && (ebooks == null || ebooks.isEmpty()) && (subcategory == null || subcategory.isEmpty()) && (category == null || category.isEmpty()) && (publishers == null || publishers.isEmpty()) && (writers == null || writers.isEmpty()) && tags.isNullOrEmpty()
	}

	/**
	 * Sections are added in this order: ebooks, magazines, audiobooks, videos, category,
	 * subcategory, writers, publishers, tags. podcasts is not used here. With no data, the result
	 * is an empty list rather than null. The in-place edits below give the same values on a
	 * repeated call, so calling this twice leaves the items unchanged after the first call.
	 */
	fun createSections(context: Context): ArrayList<SectionItem<ContentModel?>>? {
		try {
			// The title indices are used out of order (0, 4, 3, 1, 5, 6, 8, 9, 7), so this array
			// needs at least ten entries. If it is shorter, reading the index throws, the catch at
			// the end runs, and the whole call returns null.
			val titlesArray = context.resources.getStringArray(R.array.search_result_title_sections)
			val sectionItemArrayList = ArrayList<SectionItem<ContentModel?>>()
			// Only the four media sections pass searchKey as moreItemsUrl. The category,
			// subcategory, writer, publisher and tag sections are built without it.
			if (!ebooks.isNullOrEmpty()) {
				sectionItemArrayList.add(
					SectionItem(
						title = titlesArray[0],
						contents = ebooks,
						contentStyle = "STYLE_SEARCH_RESULT_BOOK",
						layoutStyle = "STYLE_SEARCH_RESULT_BOOK",
						moreItemsUrl = searchKey
					)
				)
			}
			if (!magazines.isNullOrEmpty()) {
				sectionItemArrayList.add(
					SectionItem(
						title = titlesArray[4],
						contents = magazines,
						contentStyle = "STYLE_SEARCH_RESULT_BOOK",
						layoutStyle = "STYLE_SEARCH_RESULT_BOOK",
						moreItemsUrl = searchKey
					)
				)
			}
			if (!audiobooks.isNullOrEmpty()) {
				sectionItemArrayList.add(
					SectionItem(
						title = titlesArray[3],
						contents = audiobooks,
						contentStyle = "STYLE_SEARCH_RESULT_AUDIO_BOOK",
						layoutStyle = "STYLE_SEARCH_RESULT_AUDIO_BOOK",
						moreItemsUrl = searchKey
					)
				)
			}
			if (!videos.isNullOrEmpty()) {
				sectionItemArrayList.add(
					SectionItem(
						title = titlesArray[1],
						contents = videos,
						contentStyle = "STYLE_SEARCH_RESULT_VIDEO",
						layoutStyle = "STYLE_SEARCH_RESULT_VIDEO",
						moreItemsUrl = searchKey
					)
				)
			}
			// This changes the items in place, so subcategoryName stays null on this object and in
			// any later parcel of it. Null entries are skipped but stay in the list.
			if (!category.isNullOrEmpty()) {
				category.forEach {
					if (it == null) {
						return@forEach
					}
					it.subcategoryName = null
				}
				sectionItemArrayList.add(
					SectionItem(
						title = titlesArray[5],
						contents = category,
						contentStyle = "STYLE_SEARCH_RESULT_CATEGORY",
						layoutStyle = "STYLE_SEARCH_RESULT_CATEGORY"
					)
				)
			}
			if (!subcategory.isNullOrEmpty()) {
				// Both category sections use STYLE_SEARCH_RESULT_CATEGORY. Here each subcategory
				// item gets its subcategoryName copied into categoryName, while the category items
				// above have subcategoryName cleared. A null subcategoryName overwrites any
				// categoryName the item already had.
				subcategory.forEach {
					if (it == null) {
						return@forEach
					}
					// This write changes the shared item, so the new categoryName also appears
					// when this object is parcelled later.
					it.categoryName = it.subcategoryName
				}
				sectionItemArrayList.add(
					SectionItem(
						title = titlesArray[6],
						contents = subcategory,
						contentStyle = "STYLE_SEARCH_RESULT_CATEGORY",
						layoutStyle = "STYLE_SEARCH_RESULT_CATEGORY"
					)
				)
			}
			if (!writers.isNullOrEmpty()) {
				sectionItemArrayList.add(
					SectionItem(
						title = titlesArray[8],
						contents = writers,
						contentStyle = "STYLE_SEARCH_RESULT_CREATOR",
						layoutStyle = "STYLE_SEARCH_RESULT_CREATOR"
					)
				)
			}
			// Publishers share the creator style with writers. Their image and name are copied
			// into coverImage and author, which the creator row shows. Null entries stay in the list.
			if (!publishers.isNullOrEmpty()) {
				publishers.forEach {
					if (it != null) {
						it.coverImage = it.publisherImage
					}
					if (it == null) {
						return@forEach
					}
					it.author = it.publisherName
				}
				sectionItemArrayList.add(
					SectionItem(
						title = titlesArray[9],
						contents = publishers,
						contentStyle = "STYLE_SEARCH_RESULT_CREATOR",
						layoutStyle = "STYLE_SEARCH_RESULT_CREATOR"
					)
				)
			}
			// Each tag string becomes its own ContentModel, with the tag in title. A
			// new list is built on every call.
			if (!tags.isNullOrEmpty()) {
				val tagSList = ArrayList<ContentModel?>()
				// tags is a var, so Kotlin cannot smart-cast it after the isNullOrEmpty check,
				// which is why the !! is needed here. Empty or blank tag strings still become
				// items.
				tags!!.forEach { tag -> tagSList.add(ContentModel(title = tag)) }
				sectionItemArrayList.add(
					SectionItem(
						title = titlesArray[7],
						contents = tagSList,
						contentStyle = "STYLE_SEARCH_RESULT_TAG",
						layoutStyle = "STYLE_SEARCH_RESULT_TAG"
					)
				)
			}
			return sectionItemArrayList
		} catch (th: Throwable) {
			// Any Throwable is caught here, including a missing resource or a title index out of
			// range. It is printed and turned into null, so callers must treat null apart from an
			// empty list.
			th.printStackTrace()
			return null
		}
	}

	/**
	 * The first four sections, including their titles, styles and moreItemsUrl, match
	 * createSections. After them comes only a podcasts section, under title index 2, built without
	 * any contentStyle or layoutStyle arguments. Categories, subcategories, writers, publishers
	 * and tags are left out, and no items are changed in place. The largest index used is 4, so
	 * the title array needs five entries.
	 */
	fun createPodcastSections(context: Context): ArrayList<SectionItem<ContentModel?>>? {
		try {
			val titlesArray = context.resources.getStringArray(R.array.search_result_title_sections)
			val sectionItemArrayList = ArrayList<SectionItem<ContentModel?>>()
			if (!ebooks.isNullOrEmpty()) {
				sectionItemArrayList.add(
					SectionItem(
						title = titlesArray[0],
						contents = ebooks,
						contentStyle = "STYLE_SEARCH_RESULT_BOOK",
						layoutStyle = "STYLE_SEARCH_RESULT_BOOK",
						moreItemsUrl = searchKey
					)
				)
			}
			if (!magazines.isNullOrEmpty()) {
				sectionItemArrayList.add(
					SectionItem(
						title = titlesArray[4],
						contents = magazines,
						contentStyle = "STYLE_SEARCH_RESULT_BOOK",
						layoutStyle = "STYLE_SEARCH_RESULT_BOOK",
						moreItemsUrl = searchKey
					)
				)
			}
			if (!audiobooks.isNullOrEmpty()) {
				sectionItemArrayList.add(
					SectionItem(
						title = titlesArray[3],
						contents = audiobooks,
						contentStyle = "STYLE_SEARCH_RESULT_AUDIO_BOOK",
						layoutStyle = "STYLE_SEARCH_RESULT_AUDIO_BOOK",
						moreItemsUrl = searchKey
					)
				)
			}
			if (!videos.isNullOrEmpty()) {
				sectionItemArrayList.add(
					SectionItem(
						title = titlesArray[1],
						contents = videos,
						contentStyle = "STYLE_SEARCH_RESULT_VIDEO",
						layoutStyle = "STYLE_SEARCH_RESULT_VIDEO",
						moreItemsUrl = searchKey
					)
				)
			}
			// This check is the same as !podcasts.isNullOrEmpty(), written another way.
			if (podcasts?.isNotEmpty() == true) {
				sectionItemArrayList.add(
					SectionItem(
						title = titlesArray[2],
						contents = podcasts,
						moreItemsUrl = searchKey
					)
				)
			}
			return sectionItemArrayList
		} catch (th: Throwable) {
			th.printStackTrace()
			return null
		}
	}

	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Each list is written as 0 when it is null. Otherwise it is written as 1, then the size, then
	 * for each entry 0 for null, or 1 followed by that ContentModel's own fields. For example,
	 * audiobooks = [a, null] writes 1, 2, 1, <a>, 0. The order here must match createFromParcel
	 * exactly, or every later read is shifted.
	 */
	override fun writeToParcel(out: Parcel, flags: Int) {
		if (audiobooks == null) {
			out.writeInt(0)
		} else {
			val iterator1 = audiobooks.iterator()
			out.writeInt(1)
			out.writeInt(audiobooks.size)
			while (iterator1.hasNext()) {
				val data = iterator1.next()
				if (data == null) {
					out.writeInt(0)
				} else {
					out.writeInt(1)
					data.writeToParcel(out, flags)
				}
			}
		}
		if (magazines == null) {
			out.writeInt(0)
		} else {
			val iterator2 = magazines.iterator()
			out.writeInt(1)
			out.writeInt(magazines.size)
			while (iterator2.hasNext()) {
				val data = iterator2.next()
				if (data == null) {
					out.writeInt(0)
				} else {
					out.writeInt(1)
					data.writeToParcel(out, flags)
				}
			}
		}
		if (podcasts == null) {
			out.writeInt(0)
		} else {
			val iterator2 = podcasts.iterator()
			out.writeInt(1)
			out.writeInt(podcasts.size)
			while (iterator2.hasNext()) {
				val data = iterator2.next()
				if (data == null) {
					out.writeInt(0)
				} else {
					out.writeInt(1)
					data.writeToParcel(out, flags)
				}
			}
		}
		if (videos == null) {
			out.writeInt(0)
		} else {
			val iterator2 = videos.iterator()
			out.writeInt(1)
			out.writeInt(videos.size)
			while (iterator2.hasNext()) {
				val data = iterator2.next()
				if (data == null) {
					out.writeInt(0)
				} else {
					out.writeInt(1)
					data.writeToParcel(out, flags)
				}
			}
		}
		if (ebooks == null) {
			out.writeInt(0)
		} else {
			val iterator3 = ebooks.iterator()
			out.writeInt(1)
			out.writeInt(ebooks.size)
			while (iterator3.hasNext()) {
				val data = iterator3.next()
				if (data == null) {
					out.writeInt(0)
				} else {
					out.writeInt(1)
					data.writeToParcel(out, flags)
				}
			}
		}
		if (subcategory == null) {
			out.writeInt(0)
		} else {
			val iterator3 = subcategory.iterator()
			out.writeInt(1)
			out.writeInt(subcategory.size)
			while (iterator3.hasNext()) {
				val data = iterator3.next()
				if (data == null) {
					out.writeInt(0)
				} else {
					out.writeInt(1)
					data.writeToParcel(out, flags)
				}
			}
		}
		if (category == null) {
			out.writeInt(0)
		} else {
			val iterator4 = category.iterator()
			out.writeInt(1)
			out.writeInt(category.size)
			while (iterator4.hasNext()) {
				val data = iterator4.next()
				if (data == null) {
					out.writeInt(0)
				} else {
					out.writeInt(1)
					data.writeToParcel(out, flags)
				}
			}
		}
		if (publishers == null) {
			out.writeInt(0)
		} else {
			val iterator5 = publishers.iterator()
			out.writeInt(1)
			out.writeInt(publishers.size)
			while (iterator5.hasNext()) {
				val data = iterator5.next()
				if (data == null) {
					out.writeInt(0)
				} else {
					out.writeInt(1)
					data.writeToParcel(out, flags)
				}
			}
		}
		if (writers == null) {
			out.writeInt(0)
		} else {
			val iterator6 = writers.iterator()
			out.writeInt(1)
			out.writeInt(writers.size)
			while (iterator6.hasNext()) {
				val data = iterator6.next()
				if (data == null) {
					out.writeInt(0)
				} else {
					out.writeInt(1)
					data.writeToParcel(out, flags)
				}
			}
		}
		// Android writes a null list as length -1, and createStringArrayList reads that back as
		// null, so a null tags value survives the round trip.
		out.writeStringList(tags)
		// searchKey is the last value written and must stay last, matching the final readString in
		// createFromParcel.
		out.writeString(searchKey)
	}

	companion object {
		@JvmField
        val CREATOR: Parcelable.Creator<SearchResultContents> = object : Parcelable.Creator<SearchResultContents> {
			// This reads the lists in the same order writeToParcel writes them: audiobooks,
			// magazines, podcasts, videos, ebooks, subcategory, category, publishers, writers. A
			// flag of 0 leaves the list null. Otherwise, a size is read and each entry's flag
			// decides between null and a ContentModel built from the following bytes.
			override fun createFromParcel(parcel: Parcel): SearchResultContents {
				var audiobooks: ArrayList<ContentModel?>? = null
				if (parcel.readInt() != 0) {
					val size = parcel.readInt()
					// The size read from the parcel is used only as the starting capacity. The
					// loop below adds exactly that many entries, nulls included.
					audiobooks = ArrayList(size)
					for (index in 0 until size) {
						audiobooks.add(if (parcel.readInt() == 0) null else ContentModel.CREATOR.createFromParcel(parcel))
					}
				}
				var magazines: ArrayList<ContentModel?>? = null
				if (parcel.readInt() != 0) {
					val size = parcel.readInt()
					magazines = ArrayList(size)
					for (index in 0 until size) {
						magazines.add(if (parcel.readInt() == 0) null else ContentModel.CREATOR.createFromParcel(parcel))
					}
				}
				var podcasts: ArrayList<ContentModel?>? = null
				if (parcel.readInt() != 0) {
					val size = parcel.readInt()
					podcasts = ArrayList(size)
					for (index in 0 until size) {
						podcasts.add(if (parcel.readInt() == 0) null else ContentModel.CREATOR.createFromParcel(parcel))
					}
				}
				var videos: ArrayList<ContentModel?>? = null
				if (parcel.readInt() != 0) {
					val size = parcel.readInt()
					videos = ArrayList(size)
					for (index in 0 until size) {
						videos.add(if (parcel.readInt() == 0) null else ContentModel.CREATOR.createFromParcel(parcel))
					}
				}
				var ebooks: ArrayList<ContentModel?>? = null
				if (parcel.readInt() != 0) {
					val size = parcel.readInt()
					ebooks = ArrayList(size)
					for (index in 0 until size) {
						ebooks.add(if (parcel.readInt() == 0) null else ContentModel.CREATOR.createFromParcel(parcel))
					}
				}
				var subcategory: ArrayList<ContentModel?>? = null
				if (parcel.readInt() != 0) {
					val size = parcel.readInt()
					subcategory = ArrayList(size)
					for (index in 0 until size) {
						subcategory.add(if (parcel.readInt() == 0) null else ContentModel.CREATOR.createFromParcel(parcel))
					}
				}
				var category: ArrayList<ContentModel?>? = null
				if (parcel.readInt() != 0) {
					val size = parcel.readInt()
					category = ArrayList(size)
					for (index in 0 until size) {
						category.add(if (parcel.readInt() == 0) null else ContentModel.CREATOR.createFromParcel(parcel))
					}
				}
				var publishers: ArrayList<ContentModel?>? = null
				if (parcel.readInt() != 0) {
					val size = parcel.readInt()
					publishers = ArrayList(size)
					for (index in 0 until size) {
						publishers.add(if (parcel.readInt() == 0) null else ContentModel.CREATOR.createFromParcel(parcel))
					}
				}
				var writers: ArrayList<ContentModel?>? = null
				if (parcel.readInt() != 0) {
					val size = parcel.readInt()
					writers = ArrayList(size)
					for (index in 0 until size) {
						writers.add(if (parcel.readInt() == 0) null else ContentModel.CREATOR.createFromParcel(parcel))
					}
				}
				// The constructor is called by position, so the argument order must match both the
				// declaration order and the write order. The tags list is read before searchKey
				// because it was written first.
				return SearchResultContents(audiobooks, magazines, podcasts, videos, ebooks, subcategory, category, publishers, writers, parcel.createStringArrayList(), parcel.readString())
			}

			// This returns an array of nulls of the requested length, which Parcelable arrays fill
			// in later.
			override fun newArray(size: Int): Array<SearchResultContents?>? {
				return arrayOfNulls(size)
			}
		}
	}
}
