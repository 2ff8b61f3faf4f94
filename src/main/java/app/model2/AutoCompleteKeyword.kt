/*
 * Models an autocomplete reply with four nullable lists of keyword entries plus the user's search
 * text, carries it through an Android Parcel, and flattens it into rows for a list. writeToParcel
 * and createFromParcel share one layout. The lists come in the order categories, keywords, writers
 * and titles, each as a presence int, a size and a per-entry presence int before the entry's five
 * strings, and searchKeyword comes last. buildRows uses a different order (titles, categories,
 * writers, keywords) and gives each non-empty list a header row followed by its entries. Only the
 * keywords section trims entries and drops those equal to the trimmed search text.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import app.content.model.AutoCompleteItem
import com.google.gson.annotations.SerializedName

data class AutoCompleteKeyword(
    @SerializedName("categories")
    val categories: List<TypeKeyword?>?,

    @SerializedName("keywords")
    val keywords: List<TypeKeyword?>?,

    @SerializedName("writers")
    val writers: List<TypeKeyword?>?,

    @SerializedName("titles")
    val titles: List<TypeKeyword?>?,

    var searchKeyword:String?
) : Parcelable {
    /**
     * Every list and the search text start as null, so buildRows on such an instance returns an
     * empty list.
     */
    constructor() : this(null, null, null,null,null)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AutoCompleteKeyword?> = AutoCompleteKeywordCreator()
    }

    class AutoCompleteKeywordCreator : Parcelable.Creator<AutoCompleteKeyword?> {
        override fun createFromParcel(from: Parcel): AutoCompleteKeyword? {
            // A zero flag yields a null list without reading a size; otherwise the size is read
            // and each entry gets its own flag. Example: ints 1, 2, 0, 1 followed by five strings
            // give [null, entry].
            val categories = if (from.readInt() == 0) null else {
                val size = from.readInt()
                ArrayList<TypeKeyword?>(size).apply {
                    repeat(size) {
                        add(if (from.readInt() == 0) null else TypeKeyword.CREATOR.createFromParcel(from))
                    }
                }
            }
            // Same layout as categories; the four blocks must stay in the order writeToParcel
            // uses, or every later read is shifted.
            val keywords = if (from.readInt() == 0) null else {
                val size = from.readInt()
                ArrayList<TypeKeyword?>(size).apply {
                    repeat(size) {
                        add(if (from.readInt() == 0) null else TypeKeyword.CREATOR.createFromParcel(from))
                    }
                }
            }
            val writers = if (from.readInt() == 0) null else {
                val size = from.readInt()
                ArrayList<TypeKeyword?>(size).apply {
                    repeat(size) {
                        add(if (from.readInt() == 0) null else TypeKeyword.CREATOR.createFromParcel(from))
                    }
                }
            }
            val titles = if (from.readInt() == 0) null else {
                val size = from.readInt()
                ArrayList<TypeKeyword?>(size).apply {
                    repeat(size) {
                        add(if (from.readInt() == 0) null else TypeKeyword.CREATOR.createFromParcel(from))
                    }
                }
            }
            // searchKeyword is the last value written, so it is read only after all four lists.
            return AutoCompleteKeyword(
                categories,
                keywords,
                writers,
                titles,
                from.readString()
            )
        }

        override fun newArray(size: Int): Array<AutoCompleteKeyword?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // Each list: presence flag, size, then a presence flag per item
            if (categories == null) {
                this.writeInt(0)
            } else {
                this.writeInt(1)
                this.writeInt(categories.size)
                categories.forEach { item ->
                    if (item == null) {
                        this.writeInt(0)
                    } else {
                        this.writeInt(1)
                        // The entry writes just its five strings with no header of its own, which
                        // is why the reader calls TypeKeyword.CREATOR directly after the presence
                        // int.
                        item.writeToParcel(this, flags)
                    }
                }
            }
            if (keywords == null) {
                this.writeInt(0)
            } else {
                this.writeInt(1)
                this.writeInt(keywords.size)
                keywords.forEach { item ->
                    if (item == null) {
                        this.writeInt(0)
                    } else {
                        this.writeInt(1)
                        item.writeToParcel(this, flags)
                    }
                }
            }
            if (writers == null) {
                this.writeInt(0)
            } else {
                this.writeInt(1)
                this.writeInt(writers.size)
                writers.forEach { item ->
                    if (item == null) {
                        this.writeInt(0)
                    } else {
                        this.writeInt(1)
                        item.writeToParcel(this, flags)
                    }
                }
            }
            if (titles == null) {
                this.writeInt(0)
            } else {
                this.writeInt(1)
                this.writeInt(titles.size)
                titles.forEach { item ->
                    if (item == null) {
                        this.writeInt(0)
                    } else {
                        this.writeInt(1)
                        item.writeToParcel(this, flags)
                    }
                }
            }
            this.writeString(searchKeyword)
        }
    }

    /**
     * One suggestion entry: a content type, three IDs and the display keyword, all optional;
     * buildRows reads only keyword.
     */
    data class TypeKeyword(
        @SerializedName("contentType")
        val contentType: String?,
        @SerializedName("categoryUID")
        val categoryId: String?,
        @SerializedName("contentUID")
        val contentId: String?,
        @SerializedName("writerUID")
        val writerId: String?,
        @SerializedName("keyword")
        val keyword: String?
    ) : Parcelable {
        constructor() : this(null, null, null, null, null)

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TypeKeyword?> = TypeKeywordCreator()
        }

        class TypeKeywordCreator : Parcelable.Creator<TypeKeyword?> {
            override fun createFromParcel(from: Parcel): TypeKeyword? {
                // Reads the five strings in the same order writeToParcel writes them; the let only
                // names the first value.
                return from.readString().let { contentType ->
                    TypeKeyword(
                        contentType,
                        from.readString(),
                        from.readString(),
                        from.readString(),
                        from.readString()
                    )
                }
            }

            override fun newArray(size: Int): Array<TypeKeyword?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            with(out) {
                this.writeString(contentType)
                this.writeString(categoryId)
                this.writeString(contentId)
                this.writeString(writerId)
                this.writeString(keyword)
            }
        }
    }

    // View type 3 is a section header, 8 a result row
    fun buildRows(): ArrayList<AutoCompleteItem> {
        val rows = arrayListOf<AutoCompleteItem>()

        // A null or empty list adds nothing, not even its header; null entries inside a list are
        // skipped by filterNotNull.
        titles?.let { list ->
            if (list.isNotEmpty()) {
                rows.add(
                    AutoCompleteItem(
                        viewType = 3,
                        section = null,
                        searchText = null,
                        text = "ชื่อเรื่อง"
                    )
                )
                // Each row keeps the keyword as received and carries the trimmed search text,
                // which is null when searchKeyword is null.
                list.filterNotNull().forEach {
                    rows.add(
                        AutoCompleteItem(
                            viewType = 8,
                            section = "titles",
                            searchText = searchKeyword?.trim(),
                            text = it.keyword
                        )
                    )
                }
            }
        }
        // Categories and writers follow the same header-then-entries pattern, each tagged with its
        // own section string.
        categories?.let { list ->
            if (list.isNotEmpty()) {
                rows.add(
                    AutoCompleteItem(
                        viewType = 3,
                        section = null,
                        searchText = null,
                        text = "หมวดหมู่"
                    )
                )
                list.filterNotNull().forEach {
                    rows.add(
                        AutoCompleteItem(
                            viewType = 8,
                            section = "categories",
                            searchText = searchKeyword?.trim(),
                            text = it.keyword
                        )
                    )
                }
            }
        }
        writers?.let { list ->
            if (list.isNotEmpty()) {

                rows.add(
                    AutoCompleteItem(
                        viewType = 3,
                        section = null,
                        searchText = null,
                        text = "นักเขียน"
                    )
                )
                list.filterNotNull().forEach {
                    rows.add(
                        AutoCompleteItem(
                            viewType = 8,
                            section = "writers",
                            searchText = searchKeyword?.trim(),
                            text = it.keyword
                        )
                    )
                }
            }
        }

        // Here the header is added whenever the list is non-empty, even if every entry is filtered
        // out below, which leaves a header with no rows after it.
        keywords?.let { list ->
            if (list.isNotEmpty()) {

                rows.add(
                    AutoCompleteItem(
                        viewType = 3,
                        section = null,
                        searchText = null,
                        text = "แท็ก"
                    )
                )

                // This local list shadows the keywords property; it gathers trimmed keywords,
                // skipping null entries and null keywords.
                var keywords = arrayListOf<String>()
                list.forEach {
                    it?.keyword?.trim()?.let { keyword -> keywords.add(keyword) }
                }
                // Drops keywords equal to the trimmed search text. Example: searchKeyword " love "
                // and keywords "love ", "lovely" leave only "lovely".
                keywords = keywords.filter { it.trim() != searchKeyword?.trim() } as ArrayList<String>

                // Each remaining keyword is added unless some existing row in the keywords section
                // that is not a header has a searchText equal to it.
                keywords.forEach { select ->
                    var isContain = false
                    if (!rows.isNullOrEmpty()) {
                        rows.forEach {
                            if (it.section == "keywords" && it.searchText == select && !it.isSectionHeader) {
                                isContain = true
                            }
                        }
                    }
                    if (!isContain) {
                        // Keyword rows show the trimmed keyword and carry the trimmed search text,
                        // like the rows of the other sections.
                        rows.add(
                            AutoCompleteItem(
                                viewType = 8,
                                section = "keywords",
                                searchText = searchKeyword?.trim(),
                                text = select
                            )
                        )
                    }
                }
            }
        }

        return rows
    }

}
