/*
 * Lists a search's title results as sections in a RecyclerView driven by SectionAdapter. onCreate
 * reads a SearchResultContents from the arguments, and onAttach requires the host to be a
 * SwipeRefreshListFragment.Listener. onViewCreated turns the contents into sections with
 * createPodcastSections. It then hands those sections, the child fragment manager, the fragment
 * lifecycle and the listener to the adapter.
 */
package app.search2

import th.or.evtetix.tkread.R
import android.annotation.SuppressLint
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
import app.filter.ClassCastHelper
import app.filter.SwipeRefreshListFragment
import app.image.getParcelableSafe
import app.preferences.AppPreferences
import app.image.parseColorOrNull
import app.session.ColorTheme

class SearchTitlesFragment : Fragment() {

    /**
     * Assigned in onAttach, which runs before onViewCreated reads it for the adapter.
     */
    private lateinit var listener: SwipeRefreshListFragment.Listener
    private var recyclerView: RecyclerView? = null
    /**
     * Null when the argument is missing; the list then gets no sections.
     */
    private var titles: SearchResultContents? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            bundle.getParcelableSafe(
                "search-result-titles",
                SearchResultContents::class.java
            )?.let {
                titles = it
            }

            // searchTheme được đọc nhưng chưa dùng
            val searchTheme =
                bundle.getParcelableSafe("search-result-theme", ColorTheme::class.java)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement SwipeRefreshListFragment.Listener, which is handed to SectionAdapter for item events.
        if (context !is SwipeRefreshListFragment.Listener) {
            throw RuntimeException(
                ClassCastHelper.mustImplementMessage(
                    context,
                    SwipeRefreshListFragment.Listener::class.java,
                    " must implement "
                )
            )
        }
        listener = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_search_titles, container, false)
    }

    @SuppressLint("ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.recyclerView)

        // màu nền từ AppPreferences
        val bgColor = AppPreferences.getString("pref_color_body").parseColorOrNull()

        // An unset or unparsable pref_color_body leaves the list on a white background.
        if (bgColor != null) {
            recyclerView?.setBackgroundColor(bgColor)
        } else {
            recyclerView?.setBackgroundColor(Color.WHITE)
        }

        // build sections cho adapter
        val serializableSections = titles?.createPodcastSections(requireContext())
            ?.let { ArrayList(it) }
            ?: ArrayList()

        recyclerView?.apply {
            // The adapter gets the child fragment manager and the fragment's own lifecycle, not
            // the view's, along with a section list that may be empty.
            adapter = SectionAdapter(
                childFragmentManager,
                lifecycle,
                serializableSections,
                listener
            )
            layoutManager = LinearLayoutManager(requireContext())
        }
    }
}
