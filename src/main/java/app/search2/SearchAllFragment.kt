/*
 * Renders the all-results tab of a search as a vertical list of sections. onAttach takes three
 * collaborators from the host context. onCreate then reads the search result and theme from the
 * arguments, and onCreateView inflates the layout. Finally, onViewCreated turns the result into
 * sections and hands them, with those collaborators, to a SectionAdapter.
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
import app.content.model.SearchResultContents
import app.filter.SwipeRefreshListFragment
import app.image.getParcelableSafe
import app.image.parseColorOrNull
import app.listener.FilterActionListener
import app.preferences.AppPreferences
import app.session.ColorTheme

class SearchAllFragment : Fragment() {
    private var searchResult: SearchResultContents? = null
    private var themeStyle: ColorTheme? = null
    private var recyclerView: RecyclerView? = null
    /**
     * These three are set only in onAttach, so reading them before attach would throw.
     */
    private lateinit var swipeRefreshListener: SwipeRefreshListFragment.Listener
    private lateinit var followManager: FilterActionListener
    private lateinit var searchManager: SearchEventManager



    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement all three interfaces. A missing one throws a RuntimeException
        // naming the interface, so attaching fails early instead of failing later on an unset
        // field.
        if (context is SwipeRefreshListFragment.Listener) {
            swipeRefreshListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement " + SwipeRefreshListFragment.Listener::class.java)
        }

        if (context is FilterActionListener) {
            followManager = context
        } else {
            throw RuntimeException(context.toString() + " must implement " + FilterActionListener::class.java)
        }

        if (context is SearchEventManager) {
            searchManager = context
        } else {
            throw RuntimeException(context.toString() + " must implement " + SearchEventManager::class.java)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.recycler_view)
        val sharedPreferences = AppPreferences.prefs
        val colorAsString = AppPreferences.getString("pref_color_body")
        val colorAsInt = colorAsString.parseColorOrNull()
        // Uses the stored body colour when it parses, otherwise white.
        colorAsInt?.let {
            recyclerView?.setBackgroundColor(colorAsInt)
        } ?: recyclerView?.setBackgroundColor(Color.WHITE)

        // Without a search result in the arguments the list is empty. Each section gets the
        // theme's font id, or null when no theme was passed.
        val sections = searchResult?.createSections(requireContext())?.toMutableList() ?: arrayListOf()
        sections.forEach { item->
            item.fontId = themeStyle?.fontId
        }

        recyclerView?.let { recyclerView ->
            val adapter = SectionAdapter(childFragmentManager, lifecycle, sections, swipeRefreshListener, followManager, searchManager)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both values are optional; a missing key leaves the matching field null.
        arguments?.let { args ->
            args.getParcelableSafe<SearchResultContents>("search-result-all-tab")?.let { results ->
                searchResult = results
            }

            args.getParcelableSafe<ColorTheme>("search-result-theme")?.let { theme ->
                themeStyle = theme
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_fragment_horizontal_list, container, false)
    }

}
