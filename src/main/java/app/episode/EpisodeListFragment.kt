/*
 * Shows a titled vertical list of episodes in a fragment that binds its views by hand. onAttach
 * captures the host as the BookmarkListener and onCreate reads the episodes from the arguments.
 * onCreateView builds the binding, and onViewCreated fills the title and gives the RecyclerView an
 * adapter that reports to that listener. The binding exists only between onCreateView and
 * onDestroyView.
 */
package app.episode

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import androidx.viewbinding.ViewBindings
import app.content.model.ContentItem
import app.filter.ClassCastHelper
import app.image.getParcelableArrayListSafe
import app.image.parseColorOrNull
import app.preferences.AppPreferences
import viewbinding2.ReflectionHolder

class EpisodeListFragment : Fragment() {
    var binding: ReflectionHolder? = null
    lateinit var episodes: ArrayList<ContentItem>
    lateinit var tocListener: BookmarkListener
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, 
                             savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_episode_list, container, false)
        // missingId is moved on before each lookup, so the thrown message names the first view
        // that was not found.
        var missingId = R.id.reclyerView1
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.reclyerView1)
        if (recyclerView != null) {
            missingId = R.id.text1
            val titleText = ViewBindings.findChildViewById<TextView>(view, R.id.text1)
            if (titleText != null) {
                // The cast requires the layout's root to be a LinearLayout; any other root type
                // throws ClassCastException.
                val root = view as LinearLayout
                binding = ReflectionHolder(root, recyclerView, titleText)
                return root
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement BookmarkListener, or attaching fails with a
        // RuntimeException.
        this.tocListener = if (context is BookmarkListener) context else 
            throw RuntimeException(ClassCastHelper.mustImplementMessage(context, BookmarkListener::class.java, " must implement "))
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // The key "episode-list" matches the one EpisodePagerAdapter writes. With no arguments or
        // no stored list this falls back to an empty list, so episodes is always set after
        // onCreate.
        val episodeList = args?.getParcelableArrayListSafe("episode-list", ContentItem::class.java) ?: ArrayList()
        this.episodes = episodeList
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // binding is set in onCreateView and cleared in onDestroyView, so this relies on the view still
        // existing.
        val binding = this.binding!!
        // The count is passed as text, so for 12 episodes the format argument is "12".
        val title = requireContext().getString(R.string.audiobook_chapter_count, episodes.size.toString())
        binding.titleText.setText(title)
        val adapter = EpisodeListAdapter(episodes, tocListener)
        binding.recyclerView.adapter = adapter
        val layoutContext = requireContext()
        // vertical orientation
        val layoutManager = LinearLayoutManager(layoutContext)
        binding.recyclerView.layoutManager = layoutManager
        // When the preference does not parse as a color, the title keeps the color from its
        // layout.
        val color = AppPreferences.getString("pref_color_grey_1").parseColorOrNull()?.toInt()
        if (color != null) {
            binding.titleText.setTextColor(color)
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding on to the destroyed view hierarchy.
        this.binding = null
    }
}
