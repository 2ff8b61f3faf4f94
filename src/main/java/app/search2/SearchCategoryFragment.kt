/*
 * Shows category search results as up to two vertical sections. onCreate reads the category and
 * subcategory lists from the arguments. onViewCreated builds one section for each non-empty list,
 * categories first, and gives them to a SectionAdapter along with the refresh listener the host
 * supplies in onAttach.
 */
package app.search2

import th.or.evtetix.tkread.R
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.content.SectionAdapter
import app.content.model.ContentModel
import app.filter.SwipeRefreshListFragment
import app.image.getParcelableArrayListSafe
import app.image.getParcelableSafe
import app.image.parseColorOrNull
import app.model.SectionItem
import app.preferences.AppPreferences
import app.session.ColorTheme

class SearchCategoryFragment : Fragment() {
    private var subcategories: ArrayList<ContentModel>? = null
    private var categories: ArrayList<ContentModel>? = null
    private var recyclerView: RecyclerView? = null
    private lateinit var listener: SwipeRefreshListFragment.Listener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the refresh listener is required here; a host without it makes attach throw a
        // RuntimeException.
        if (context is SwipeRefreshListFragment.Listener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement " + SwipeRefreshListFragment.Listener::class.java)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.recycler_view)
        val sharedPreferences = AppPreferences.prefs
        val colorAsString = AppPreferences.getString("pref_color_body")
        val colorAsInt = colorAsString.parseColorOrNull()

        // Body colour from preferences when it parses, otherwise white.
        colorAsInt?.let {
            recyclerView?.setBackgroundColor(colorAsInt.toInt())
        } ?: recyclerView?.setBackgroundColor(Color.WHITE)

        // Stays empty when both lists are null or empty, leaving the adapter with no sections.
        val sections = arrayListOf<SectionItem<ContentModel>>()

        if(!categories.isNullOrEmpty()) {
            // The !! is covered by the isNullOrEmpty check just above. The title is a fixed string
            // literal, and the same style string is passed for both style arguments.
            val bookGroup = SectionItem("\u0e2b\u0e21\u0e27\u0e14\u0e2b\u0e21\u0e39\u0e48", categories!!, "STYLE_CATEGORY_BOOK", "STYLE_CATEGORY_BOOK")
            sections.add(bookGroup)
        }

        if(!subcategories.isNullOrEmpty()) {
            // Added after the categories section, so subcategories come second. When there are no
            // categories, this is the only section.
            val audioBookGroup = SectionItem("\u0e2b\u0e21\u0e27\u0e14\u0e2b\u0e21\u0e39\u0e48\u0e22\u0e48\u0e2d\u0e22", subcategories!!, "STYLE_CATEGORY_AUDIO_BOOK", "STYLE_CATEGORY_AUDIO_BOOK")
            sections.add(audioBookGroup)
        }

        recyclerView?.let { recyclerView ->
            val adapter = SectionAdapter(childFragmentManager, lifecycle, sections, listener)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key leaves the matching list null, and onViewCreated then skips that section.
        arguments?.let { args ->
            args.getParcelableArrayListSafe("search-result-subcategories", ContentModel::class.java)?.let { results ->
                subcategories = results
            }

            args.getParcelableArrayListSafe("search-result-categories", ContentModel::class.java)?.let { results ->
                categories = results
            }

            args.getParcelableSafe<ColorTheme>("search-result-theme")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.layout_fragment_horizontal_list, container, false)
    }
}
