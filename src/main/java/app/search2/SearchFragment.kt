/*
 * Runs the search screen: a toolbar or logo, a search field with voice, search and clear buttons,
 * and a lower section. The lower section shows top keywords (as a list or as tags), an
 * autocomplete child fragment, a tabbed result fragment, or an empty state. onAttach requires the
 * host to be a SearchEventManager, and onCreate reads the arguments before onViewCreated binds and
 * styles the views. Typed queries reach searchEventManager through the text watcher. Results come
 * back through showAutoComplete and showSearchResult, which swap child fragments in
 * lower_section_layout and share the resultPending flag.
 */
package app.search2

import th.or.evtetix.tkread.R
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nex3z.flowlayout.FlowLayout

import app.common.VoiceButtonListener
import app.content.model.SearchResultModel
import app.session.ColorTheme
import app.preferences.AppPreferences
import app.image.MenuIconTarget
import app.image.dpToPx
import app.image.getParcelableSafe
import app.image.hideKeyboard
import app.image.loadBitmap
import app.image.parseColorOrNull
import app.ui.helpers.ClearButtonListener
import app.ui.helpers.SearchButtonListener
import app.ui.helpers.applyTagStyle

import java.util.ArrayList

class SearchFragment : Fragment() {

    /**
     * Index into CategoryViewHolder.categories chosen by selectContentType; 0 is also the value
     * used for unknown content types.
     */
    @JvmField
    var selectedIndex = 0
    /**
     * Assigned in onAttach, which throws if the host does not implement SearchEventManager, so it
     * is set before any view callback uses it.
     */
    lateinit var searchEventManager: SearchEventManager
    /**
     * A value of -1 makes onStart skip loading the placeholder drawable.
     */
    var placeholderDrawableId:Int = R.drawable.placeholder_search
    /**
     * Replaced in onCreate by the "key-search-color-theme" argument when present; it decides logo
     * versus toolbar, the menu icon, the tag color and the theme passed to the result tabs.
     */
    var colorTheme = ColorTheme()
    /**
     * While true, showAutoComplete does nothing; showSearchResult resets it to false.
     */
    @JvmField
    var resultPending = false
    /**
     * The view fields below are null until onViewCreated looks them up, which is why every use
     * goes through a safe call.
     */
    var navigationContainer:LinearLayout?=null
    @JvmField
    var searchInput: EditText?=null
    var toolbar:Toolbar?=null
    var logoView:ImageView?=null
    var backButton:ImageButton?=null
    var clearButton:ImageButton?=null
    @JvmField
    var voiceButton:ImageButton?=null
    @JvmField
    var searchButton:ImageButton?=null

    var placeholderImage: ImageView?=null
    var keywordList: RecyclerView?=null
    var keywordFlow: FlowLayout?=null
    var topKeywords:List<String> = emptyList()
    /**
     * The default Int.MAX_VALUE means typing practically never starts a search by itself; onCreate
     * may lower it from "key-initial-length-auto-search".
     */
    var minSearchLength = Int.MAX_VALUE
    @JvmField
    var categoryFragment: SearchFilterSheet?=null
    /**
     * Only "top-keyword-tag" selects the tag flow; every other value, including this default,
     * selects the RecyclerView list.
     */
    var keywordItemStyle: String = "top-keyword-list"

    /**
     * Does nothing for an empty keyword list. The tag branch creates one TextView per keyword and
     * appends it to whatever keywordFlow already holds. The list branch installs a fresh layout
     * manager and adapter each time it runs.
     */
    private fun applyViews() {
        if (topKeywords.isEmpty()) return
        if ("top-keyword-tag" == keywordItemStyle) {
            for (keyword in topKeywords) {
                val context = requireContext()
                val view = TextView(context)
                view.text = keyword
                view.minWidth = dpToPx(10)
                view.minimumWidth = dpToPx(10)
                applyTagStyle(colorTheme.tagColor, view)
                view.setOnClickListener(SearchClickListener(this, keyword))
                // Keeps each tag on one line, cut off with an ellipsis at the end, so a long
                // keyword cannot wrap inside the flow.
                view.maxLines = 1
                view.ellipsize = TextUtils.TruncateAt.END
                view.setHorizontallyScrolling(false)
                view.setSingleLine(true)
                view.isSelected = false
                keywordFlow?.addView(view)
            }
            // Show the tags, hide the list
            keywordList?.visibility = View.GONE
            keywordFlow?.visibility = View.VISIBLE
        } else {

            val list = keywordList
            if (list != null) {
                list.layoutManager = LinearLayoutManager(requireContext())
                list.adapter = KeywordAdapter(topKeywords, this)
            }

            // Show the list, hide the tags
            keywordFlow?.visibility = View.GONE
            keywordList?.visibility = View.VISIBLE
        }
    }

    /**
     * Set true by setKeyword just before it changes the text, so the watcher skips the automatic
     * search for that single edit; afterTextChanged clears it again.
     */
    var keywordSetProgrammatically = false

    var statusText: TextView? = null
    var emptyView: View? = null

    /**
     * Empty text shows only the voice button; non-empty text shows the search and clear buttons
     * instead.
     */
    val searchTextWatcher = object: TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            if (s == null) {
                return;
            }
            if (s.isNotEmpty()) {

                /* Hide voice button, show search and clear buttons */
                voiceButton?.visibility = View.GONE
                searchButton?.visibility = View.VISIBLE
                clearButton?.visibility = View.VISIBLE

                // For example, with minSearchLength 3, typing "ab" sends nothing, while "abc"
                // calls onKeywordClick("abc"); " ab " trims to "ab" and sends nothing.
                if (!keywordSetProgrammatically) {
                    val query: String = s.toString().trim()
                    if (query.length >= minSearchLength) {
                        searchEventManager.onKeywordClick(query)
                    }
                }
            } else {
                /* Show voice button, hide search and clear buttons */
                voiceButton?.visibility = View.VISIBLE
                searchButton?.visibility = View.GONE
                clearButton?.visibility = View.GONE
            }
        }

        override fun afterTextChanged(s: Editable?) {

            // Runs after onTextChanged for the same edit, so the programmatic flag covers exactly
            // one change.
            keywordSetProgrammatically = false
        }
    }

    /**
     * The flag must be set before setText, because the watcher reacts synchronously. Button
     * visibility still updates, but no automatic search fires. onKeywordCleared is called even
     * when searchInput is null.
     */
    fun setKeyword(keyword: String) {

        keywordSetProgrammatically = true
        searchInput?.let {
            it.setText(keyword, TextView.BufferType.EDITABLE)
            hideKeyboard(this, null)
        }

        searchEventManager.onKeywordCleared(keyword)
    }

    /**
     * Without keywords, the status text and list are hidden and the placeholder image is shown;
     * keywordFlow is left as it was.
     */
    private fun applySearchHintKeywords() {
        if (topKeywords.isNotEmpty()) {
            applyViews()
        } else {
            statusText?.visibility = View.GONE
            keywordList?.visibility = View.GONE
            placeholderImage?.visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        // Reads the field once into a local, so the -1 check and the lookup use the same value.
        val placeholderDrawableId: Int = placeholderDrawableId
        if (placeholderDrawableId == -1) return
        // The drawable is reloaded on every start; a failed lookup, such as an unknown resource
        // id, is only printed and leaves the image unchanged.
        try {
            val resources: Resources = this.resources
            val base = resources.getDrawable(placeholderDrawableId, null)
            placeholderImage?.setImageDrawable(base)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    internal fun showAutoComplete(query: String, result: ArrayList<out Parcelable>) {

        if (resultPending) return

        placeholderImage?.visibility = View.GONE

        // Falls back to Color.RED when the stored preference does not parse as a color.
        val highlightColor = parseColorOrNull(
            AppPreferences.getString("pref_color_primary_variant"))
        val highlightColorInt =
            highlightColor?.toInt() ?: Color.RED

        // The autocomplete fragment receives the highlight color, the query and a copy of the
        // result list as its arguments.
        val categoryFragment: AutoCompleteFragment = AutoCompleteFragment().also {
            val data = Bundle().apply {
                putInt("auto-complete-mark-keyword", highlightColorInt)
                putString("auto-complete-search-keyword", query)
                putParcelableArrayList("auto-complete-result", ArrayList<Parcelable>(result))
            }
            it.arguments = data
        }

        childFragmentManager.beginTransaction().apply {
            replace(R.id.lower_section_layout, categoryFragment)
            // This back-stack name is what showSearchResult pops, inclusively, when a search
            // returns nothing.
            addToBackStack("auto-complete-fragment")
            commit()
        }

        /* Hide all the other view*/
        placeholderImage?.visibility = View.INVISIBLE
        keywordList?.visibility = View.INVISIBLE
        statusText?.visibility = View.INVISIBLE
        emptyView?.visibility = View.GONE
    }

    internal fun showSearchResult(data: SearchResultModel) {

        // Cleared first, so showAutoComplete works again on both the empty and the non-empty path.
        this.resultPending = false
        /*
        *  CHECK WHETHER THE DATA IS EMPTY AND UPDATE THE VIEW TO RESULT ACCORDINGLY.
        */
        if (data.isEmpty()) {

            try {

                // The empty-result views change only while the fragment is added. Any exception is logged and
                // leaves the views as they were.
                if (isAdded) {

                    with(childFragmentManager) {
                        // With POP_BACK_STACK_INCLUSIVE, the "auto-complete-fragment" entry and
                        // every entry above it are removed, so the lower section returns to its
                        // base content.
                        popBackStack("auto-complete-fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    }
                    keywordList?.visibility = View.GONE
                    keywordFlow?.visibility = View.GONE
                    placeholderImage?.visibility = View.VISIBLE
                    emptyView?.visibility = View.VISIBLE
                    statusText?.text = getString(R.string.ux_empty_result)
                    statusText?.visibility = View.VISIBLE
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else {
            val result = data
            val theme = colorTheme
            // The result tabs receive the whole result model and the current colorTheme as
            // Parcelable arguments.
            val fragment = SearchTabsFragment().also {
                val data1 = Bundle().apply {
                    putParcelable("search-result-data", result)
                    putParcelable("search-result-theme", theme)
                }
                it.arguments = data1
            }

            // commit() schedules the replace rather than running it at once, so the view changes
            // below apply before the new fragment appears.
            childFragmentManager.beginTransaction().apply {
                replace(R.id.lower_section_layout, fragment)
                addToBackStack("search_result_fragment")
                commit()
            }

            placeholderImage?.visibility = View.GONE
            emptyView?.visibility = View.GONE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is SearchEventManager) {
            // Any host that is not a SearchEventManager makes attaching fail with a
            // RuntimeException, so this fragment cannot live without one.
            this.searchEventManager = context
        } else {
            throw RuntimeException("$context must implement SearchEventManager")
        }
    }

    fun selectContentType(contentType: String) {

        // Matches the content type against the second element of each category pair. For example,
        // a match on the third pair gives 2, and an unknown string gives -1, which is stored as 0.
        val contentTypes:List<String> = CategoryViewHolder.categories
                .map { it.second }
        val i = contentTypes.indexOf(contentType)
        selectedIndex = if (i < 0) 0 else i

        // Only acts when the filter sheet and its adapter exist; afterwards each row is redrawn so
        // the highlighted category follows the new index.
        categoryFragment?.categoryAdapter?.apply {
            selectedIndex = this@SearchFragment.selectedIndex
            // make the items reflect the new selection state
            val count = categoryLabels.size
            for(position in 0 until count) {
                // For example, with 4 labels, rows 0 to 3 are refreshed.
                notifyItemChanged(position)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys missing from the arguments leave the field defaults in place; without any
        // arguments, nothing changes.
        arguments?.apply {

            getString("key-top-keyword-item-style", "top-keyword-list")?.also { keywordItemStyle = it }

           minSearchLength = getInt("key-initial-length-auto-search", Int.MAX_VALUE)

            // Copies the ArrayList into a read-only List, so later changes to the bundle's list do
            // not reach topKeywords.
            getStringArrayList("key-top-search-keywords")?.also { topKeywords = it.toList() }

            getParcelableSafe("key-search-color-theme", ColorTheme::class.java)?.also {
                colorTheme = it
            }
        }
    }

    /**
     * Called only when onViewCreated enabled the options menu, which happens when
     * colorTheme.showLogo is false. The first menu item is shown only if showSearchButton is set
     * and logoUrl is non-empty.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search, menu)
        val menuItem: MenuItem? = menu.getItem(0)
        menuItem?.apply {
            isVisible = colorTheme.showSearchButton && !colorTheme.logoUrl.isNullOrEmpty()
            if (isVisible) {
                /* Load the icon */
                val context = requireContext()

                // Non-null here, because the visibility test just above required a non-empty
                // logoUrl.
                val imageUrl : String = colorTheme.logoUrl!!
                try {
                    // Glide loads the logo as a center-cropped bitmap into a MenuIconTarget built
                    // from this menu item; a failure to start the request is only printed.
                    val request = com.bumptech.glide.Glide
                        .with(context)
                        .asBitmap()
                        .load(imageUrl)
                        .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop()) as com.bumptech.glide.RequestBuilder<Bitmap>
                    request.into(
                            MenuIconTarget(this, context)
                        )

                } catch (e: Throwable) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Inflated without attaching to the container, as the fragment manager attaches it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout._frag_search, container, false)

    /**
     * Detaching the watcher around setText means this change neither toggles the buttons nor
     * starts a search, unlike setKeyword. A null text becomes empty, and focus is cleared
     * afterwards.
     */
    fun setQueryText(text: String?) {

        try {
            searchInput?.apply {
                removeTextChangedListener(searchTextWatcher)
                setText(text ?: "")
                clearFocus()
                addTextChangedListener(searchTextWatcher)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Looks up every view, applies preference colors, wires the listeners and then picks logo or
     * toolbar. The top keywords are shown last, once keywordList and keywordFlow exist.
     */
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {

        with(rootView) {
            navigationContainer = findViewById<LinearLayout>(R.id.nav_container)
            searchInput = findViewById<EditText>(R.id.search_input)
            toolbar = findViewById<Toolbar>(R.id.toolbar)
            logoView = findViewById(R.id.logo_view)
            backButton = findViewById<ImageButton>(R.id.search_back_btn)
            clearButton = findViewById<ImageButton>(R.id.search_clear_btn)
            voiceButton = findViewById<ImageButton>(R.id.voice_input_btn)
            searchButton = findViewById<ImageButton>(R.id.search_btn)
            placeholderImage = findViewById<ImageView>(R.id.placeholder_image)
            keywordList = findViewById(R.id.items_list)
            keywordFlow = findViewById(R.id.items_flow)
            emptyView = findViewById(R.id.empty_result)
            statusText = findViewById(R.id.indicator_message)

            /* Set content container background */
            val htmlBackground = AppPreferences.getString("pref_color_background")
            // The lower section's background only changes when "pref_color_background" parses as a
            // color.
            val searchContainerBackground = parseColorOrNull(htmlBackground)
            if (searchContainerBackground != null) {
                val searchContainerBackgroundInt = searchContainerBackground.toInt()
                this.findViewById<FrameLayout>(R.id.lower_section_layout)
                    ?.setBackgroundColor(searchContainerBackgroundInt)
            }

            /* Style search action handler */
            // Set search behavior
            searchInput?.apply {
                // The watcher is added here once; setQueryText removes and re-adds this same
                // instance.
                setOnEditorActionListener(SearchEditorActionListener(this@SearchFragment))
                addTextChangedListener(searchTextWatcher)
                setOnFocusChangeListener(SearchFocusListener(this@SearchFragment))
            }

            /* Set button click events */
            voiceButton?.setOnClickListener(VoiceButtonListener(2, this@SearchFragment))
            clearButton?.setOnClickListener(ClearButtonListener(this@SearchFragment))
            searchButton?.setOnClickListener(SearchButtonListener(this@SearchFragment))
            backButton?.setOnClickListener(FilterDialogClickListener(this@SearchFragment))

            // The options menu is only used while the logo is hidden
            val showMenu:Boolean = !colorTheme.showLogo
            setHasOptionsMenu(showMenu)


            val activity: AppCompatActivity? = this@SearchFragment.activity as? AppCompatActivity
            if (activity != null) {
                // Clears any action bar set earlier, so only the non-logo branch installs this
                // fragment's toolbar, titled with the app name.
                activity.setSupportActionBar(null)

                // With a logo, the toolbar is hidden and the logo bitmap loads only when logoUrl
                // is non-null.
                if (colorTheme.showLogo) {
                    toolbar?.visibility = View.GONE
                    logoView?.apply {
                        visibility = View.VISIBLE
                        colorTheme.logoUrl?.also { loadBitmap(it) }
                    }
                } else {
                    logoView?.visibility = View.GONE
                    toolbar?.apply {
                        visibility = View.VISIBLE
                        title = activity.resources.getString(R.string.app_name)
                        activity.setSupportActionBar(this)
                    }
                }
            }
            /*
             *  This is need to change the drawable color
             */
            val onSearchIconColor = this@SearchFragment.resources.getColor(R.color.accent_light, null)
            clearButton?.drawable?.setColorFilter(PorterDuffColorFilter(onSearchIconColor, PorterDuff.Mode.SRC_ATOP))
            searchButton?.drawable?.setColorFilter(PorterDuffColorFilter(onSearchIconColor, PorterDuff.Mode.SRC_ATOP))


            // The navigation color, when it parses, paints both the navigation container and the
            // toolbar.
            val htmlAppColor = AppPreferences.getString("pref_color_navigation")
            val appColor = parseColorOrNull(htmlAppColor)
            if (appColor != null) {
                val intAppColor = appColor.toInt()
                navigationContainer?.setBackgroundColor(intAppColor)
                toolbar?.setBackgroundColor(intAppColor)
            }

            // The on-navigation color tints the back icon and the toolbar title, and is skipped
            // when it does not parse.
            val htmlToolbarTitleColor = AppPreferences.getString("pref_color_on_navigation")
            val toolbarTitleColor = parseColorOrNull(htmlToolbarTitleColor)
            if (toolbarTitleColor != null) {

                val intToolbarTitleColor = toolbarTitleColor.toInt()
                backButton?.drawable?.setColorFilter(PorterDuffColorFilter(intToolbarTitleColor, PorterDuff.Mode.SRC_ATOP))
                toolbar?.setTitleTextColor(intToolbarTitleColor)
            }

             //Set the Top keywords
            applySearchHintKeywords()
        }
    }
}
