/*
 * Shows a list of autocomplete results in a fragment and sends the user's choice to the hosting
 * activity. The results and the mark color come from the fragment's arguments. onAttach stores the
 * host as the SearchEventManager, onCreate reads the arguments, onCreateView inflates the layout,
 * and onViewCreated builds the adapter. onViewCreated depends on both earlier steps: the adapter
 * is given the host and the results that were already read.
 */
package app.search2

import th.or.evtetix.tkread.R
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.content.model.AutoCompleteItem
import app.image.getParcelableArrayListSafe
import app.image.parseColorOrNull
import app.preferences.AppPreferences

class AutoCompleteFragment : Fragment() {
    /**
     * Used for marking when the arguments give no "auto-complete-mark-keyword" value.
     */
    private var markColor = 0xFFFF0000.toInt()
    private lateinit var searchEventManager: SearchEventManager
    private var resultList: RecyclerView? = null
    private var results: List<AutoCompleteItem> = emptyList()
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is SearchEventManager) {
            searchEventManager = context
            return
        }
        // A host that does not implement SearchEventManager fails here, before any view is
        // created.
        throw RuntimeException(
            context.toString()
                    + " must implement SearchEventManager"
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            markColor = getInt("auto-complete-mark-keyword", 0xFFFF0000.toInt())
            getString("auto-complete-search-keyword", "")
            val searchResult = getParcelableArrayListSafe<AutoCompleteItem>(
                "auto-complete-result",
                AutoCompleteItem::class.java
            )
            // When the result list is missing from the arguments, results stays empty and the list
            // shows no rows.
            if (searchResult != null) {
                results = searchResult
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<FrameLayout>(R.id.container)?.setOnClickListener(NoOpClickListener())
        this.resultList = view.findViewById(R.id.list)


        (resultList?.parent as? FrameLayout)?.run {
            val preference = AppPreferences.prefs
            val backgroundColor =
                preference.getString("pref_color_background", null).parseColorOrNull() ?: Color.WHITE
            setBackgroundColor(backgroundColor)
        }
        resultList?.run {
            layoutManager = LinearLayoutManager(requireContext())
            // The adapter gets the list read in onCreate, so results that arrive later are not
            // shown.
            adapter = SearchKeywordAdapter(results, searchEventManager, markColor)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_keyword_selector, container, false)
    }

}
