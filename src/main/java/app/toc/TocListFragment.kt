/*
 * Shows the publication's page list in a RecyclerView through TocAdapter, highlighting the entry
 * named by "toc-selected", or shows an empty state when there is nothing to list. Color mode,
 * selection and publication come from the arguments TocPagerAdapter supplies, and the root
 * background is painted to match the mode.
 */
package app.toc

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.FrameLayout
import app.R
import app.extensions2.buildPageList
import app.image.getSerializableSafe
import org.readium.r2.shared.Publication
import ui.binding.WebProgressBinding

class TocListFragment : Fragment() {
    var binding: WebProgressBinding? = null
    var listener: TocAndBookmarksFragment.Listener? = null
    var publication: Publication? = null
    var selectedTocId: String? = null
    var colorMode: Int = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Same contract as TocAndBookmarksFragment: the host activity must implement Listener, or
        // attaching throws.
        if (context is TocAndBookmarksFragment.Listener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement TocAndBookmarksEventListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_toc_list, container, false)
        val binding = WebProgressBinding(view as FrameLayout, view.findViewById(R.id.toc_list)!!, view.findViewById(R.id.toc_empty)!!)
        this.binding = binding
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read again with a safe cast, so a non-matching context yields null here instead of
        // throwing.
        listener = requireContext() as? TocAndBookmarksFragment.Listener

        colorMode = arguments?.getInt("current-color-mode", 0) ?: 0
        selectedTocId = arguments?.getString("toc-selected", null)
        val extras = arguments

        publication = if (extras != null) extras.getSerializableSafe() as Publication? else null
        publication?.let {

            val toc = it.buildPageList()
            // When the page list is null or empty, only the webView view is made visible and no
            // adapter is set.
            if (toc == null || toc.isEmpty()) {
                binding!!.webView.visibility = View.VISIBLE
                return@let
            }

            binding!!.webView.visibility = View.GONE
            // The view named progressBar is the list here and must be a RecyclerView, or the cast
            // throws.
            val recyclerView = binding!!.progressBar as RecyclerView
            val layoutManager = LinearLayoutManager(requireContext())

            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = TocAdapter(
                items = publication?.buildPageList() ?: ArrayList<Any>(),
                selectedId = selectedTocId,
                listener = listener,
                colors =  colorMode
            )
        }

        // These backgrounds match the ones TocAndBookmarksFragment uses for each mode, and a
        // missing argument gives 0, which gives white.
        val color = when (colorMode) {
            MODE_NIGHT_NO -> Color.parseColor("#FFEBC6")
            MODE_NIGHT_YES -> Color.parseColor("#1B2836")
            3 -> Color.parseColor("#000000")
            else -> Color.parseColor("#FFFFFF")
        }

        binding!!.rootView.setBackgroundColor(color)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listener = null
    }

}
