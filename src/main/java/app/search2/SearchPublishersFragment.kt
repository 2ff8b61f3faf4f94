/*
 * Shows a list of ContentModel entries in a RecyclerView through ResultAdapter, sending item
 * actions to the host. onAttach requires the host to implement FilterActionListener, and onCreate
 * reads the list from the arguments. onViewCreated builds the adapter from both, which works
 * because the fragment lifecycle runs attach before view creation. The pager uses this same screen
 * for both the writer tab and the publisher tab.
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
import app.content.model.ContentModel
import app.filter.ClassCastHelper
import app.image.getParcelableArrayListSafe
import app.image.parseColorOrNull
import app.listener.FilterActionListener
import app.preferences.AppPreferences

class SearchPublishersFragment : Fragment() {

    private var publishersList: RecyclerView? = null
    /**
     * Set only in onAttach. A host that is not a FilterActionListener throws there instead of
     * failing later when the adapter is created.
     */
    private lateinit var followEventManager: FilterActionListener
    /**
     * Stays empty when the argument is missing, so the list then shows no rows.
     */
    private var publishers = ArrayList<ContentModel>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is FilterActionListener) {
            throw RuntimeException(
                ClassCastHelper.mustImplementMessage(
                    context,
                    FilterActionListener::class.java,
                    " must implement "
                )
            )
        }
        followEventManager = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            bundle.getParcelableArrayListSafe("search-result-publishers", ContentModel::class.java)
                ?.let { publishers = it }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_search_publishers, container, false)
    }

    @SuppressLint("ResourceType")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        publishersList = view.findViewById(R.id.publishersList)

        // An unset or unparsable pref_color_body falls back to white.
        val bgColor = AppPreferences.getString("pref_color_body").parseColorOrNull()
        if (bgColor != null) {
            publishersList?.setBackgroundColor(bgColor)
        } else {
            publishersList?.setBackgroundColor(Color.WHITE)
        }

        publishersList?.apply {
            adapter = ResultAdapter(publishers, followEventManager)
            layoutManager = LinearLayoutManager(requireContext())

            // Dividers are added only when there are rows to separate.
            if (publishers.isNotEmpty()) {
                addItemDecoration(androidx.recyclerview.widget.DividerItemDecoration(context, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL))
            }
        }
    }
}
