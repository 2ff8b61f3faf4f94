/*
 * Shows a titled list of bookmarks for the episodes passed in its arguments. Lifecycle order
 * matters: onAttach takes the host as BookmarkListener, onCreate sets the lateinit episode list
 * and onCreateView builds binding. onViewCreated then uses all three to build a BookmarkAdapter.
 * Bookmark updates come from the activity-scoped PodcastDetailsViewModel, through a
 * FunctionObserver around a ListResultHandler that holds this fragment.
 */
package app.episode

import th.or.evtetix.tkread.R
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import kotlin.jvm.internal.FunctionAdapter
import app.content.model.ContentItem
import app.filter.ClassCastHelper
import app.image.getParcelableArrayListSafe
import app.image.parseColorOrNull
import app.listeners.ListResultHandler
import app.podcast.details.PodcastDetailsViewModel
import app.podcast.details.PodcastDetailsViewModelFactory
import app.preferences.AppPreferences
import viewbinding2.EpisodesBinding

class EpisodesFragment : Fragment() {
    var binding: EpisodesBinding? = null
    lateinit var episodes: ArrayList<ContentItem>
    var adapter: BookmarkAdapter? = null
    lateinit var bookmarksListener: BookmarkListener

    /**
     * Adapts a ListResultHandler into a LiveData Observer that passes each value, null included,
     * straight to the handler.
     */
    internal class FunctionObserver(
            private val handler: ListResultHandler)
        : Observer<Any?>, FunctionAdapter {
        override fun getFunctionDelegate(): Function<*> {
            return handler
        }

        override fun onChanged(t: Any?) {
            this.handler.invoke(t)
        }

        /**
         * Equality and hash follow the wrapped handler, so two wrappers around equal handlers
         * compare equal; the other object must be both an Observer and a FunctionAdapter.
         */
        override fun equals(other: Any?): Boolean {
            if (other is Observer<*> && other is FunctionAdapter) {
                val classValue = this.handler
                val classValue2 = other.getFunctionDelegate()
                return classValue == classValue2
            }
            return false
        }

        override fun hashCode(): Int {
            return this.handler.hashCode()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that doesn't implement BookmarkListener makes attaching fail with a
        // RuntimeException.
        bookmarksListener = (context as? BookmarkListener)
                ?: throw RuntimeException(ClassCastHelper.mustImplementMessage(context, BookmarkListener::class.java, " must implement "))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val bind = binding!!
        bind.title.setText(getString(R.string.series_episodes))

        val owner = requireActivity()
        val viewModelFactory = PodcastDetailsViewModelFactory()
        // Using the activity as owner gives the same ViewModel instance as other users scoped to
        // that activity.
        val viewModel = ViewModelProvider(owner, viewModelFactory).get(PodcastDetailsViewModel::class.java)
        // Tied to the view lifecycle, so delivery stops at onDestroyView. The first value arrives
        // only once that lifecycle is started, after this method has set adapter below.
        viewModel.bookmarks.observe(viewLifecycleOwner, FunctionObserver(ListResultHandler(1, this)))

        val adapter = BookmarkAdapter(episodes, bookmarksListener)
        this.adapter = adapter

        val recyclerView = bind.recyclerView
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        val grey1 = AppPreferences.getString("pref_color_grey_1").parseColorOrNull()
        // The title tint is applied only when the grey preference parses.
        grey1?.let {
            bind.title.setTextColor(it.toInt())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, or no "episode-list" entry, episodes is an empty list.
        val bundle = arguments

        val safeList = bundle?.getParcelableArrayListSafe(
                "episode-list",
                ContentItem::class.java)
        episodes = safeList ?: ArrayList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_episodes, container, false)
        // id names the view being sought, so the exception reports the first one missing.
        var id = R.id.recycler_view_episodes
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler_view_episodes)
        if (recyclerView != null) {
            id = R.id.text_screen_title
            val title = ViewBindings.findChildViewById<TextView>(view, R.id.text_screen_title)
            if (title != null) {
                val layout = view as LinearLayout
                binding = EpisodesBinding(layout, recyclerView, title)
                return layout
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        // Cleared so the destroyed view isn't held; binding!! in onViewCreated relies on
        // onCreateView having set it again.
        binding = null
        super.onDestroyView()
    }

}
