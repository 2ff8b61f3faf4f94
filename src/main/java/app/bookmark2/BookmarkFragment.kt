/*
 * Hosts the bookmark list for one content id and paints its background for the current color mode.
 * Android calls these members in a fixed order. onAttach takes the activity as the listener and
 * throws if it lacks the interface. onCreateView inflates the layout and builds the binding by
 * hand. onViewCreated reads the arguments, creates the adapter and feeds it each list emitted by
 * the activity-scoped BookmarkViewModel. onDetach drops the listener reference.
 */
package app.bookmark2

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.toc.TocAndBookmarksFragment
import com.melnetec.ebookreader.R
import ui.layout.FragmentBookmarkBinding

class BookmarkFragment : Fragment()
{
    /**
     * Set only in onCreateView, so the `!!` uses in onViewCreated rely on that call having come
     * first.
     */
    private var binding: FragmentBookmarkBinding? = null
    private var listener: TocAndBookmarksFragment.Listener? = null
    private var colorMode = 0
    private lateinit var epubBookmarkAdapter: BookmarkAdapter
    private var contentId: String? = null

    override fun onDetach()
    {
        super.onDetach()

        // We are detaching from the main activity, so any listeners tied to it need to be removed.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        val arguments = arguments

        // Missing arguments leave colorMode at 0, which picks the default palette, and contentId
        // at an empty string.
        colorMode = arguments?.getInt("current-color-mode", 0) ?: 0
        contentId = arguments?.getString("epub-bookmark-content-id", "") ?: ""

        val context = requireContext()

        // By now onAttach has run, so the adapter gets the activity listener that its rows pass on
        // to their holders.
        epubBookmarkAdapter = BookmarkAdapter(context, listener, colorMode)
        val recyclerView = binding!!.recyclerView
        val layoutManager = LinearLayoutManager(requireContext())

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = epubBookmarkAdapter

        // Observe the bookmark list.
        val viewModelFactory = BookmarkViewModelFactory(requireActivity().application, contentId ?: "")
        // The provider is scoped to the activity, so an existing BookmarkViewModel is returned as
        // is and the factory, with its content id, only takes effect the first time one is
        // created.
        val viewModel = ViewModelProvider(requireActivity(), viewModelFactory)[BookmarkViewModel::class.java]
        // Tied to the view lifecycle, so updates stop once the view is destroyed, even if the
        // fragment itself lives on.
        viewModel.bookmarks.observe(viewLifecycleOwner,
            {
                // Each emission replaces the whole list and redraws every row.
                epubBookmarkAdapter.bookmarks = it
                epubBookmarkAdapter.notifyDataSetChanged()
            }
        )

        val background: Int
        val foreground: Int

        // Choose the proper color set.
        when (colorMode)
        {
            // Uses the same mode numbers as the adapter, but modes 2 and 3 give the fragment
            // background different values from the rows.
            1 ->
            {
                background = Color.parseColor("#FFEBC6")
                foreground = Color.parseColor("#A98852")
            }
            2 ->
            {
                background = Color.parseColor("#1B2836")
                foreground = Color.parseColor("#C8C8C8")
            }
            3 ->
            {
                background = Color.parseColor("#000000")
                foreground = Color.parseColor("#EEEEEE")
            }
            else ->
            {
                background = Color.parseColor("#FFFFFF")
                foreground = Color.parseColor("#1D252C")
            }
        }
        binding!!.root.setBackgroundColor(background)
        binding!!.emptyText.setTextColor(foreground)
    }

    override fun onAttach(context: Context)
    {
        super.onAttach(context)
        // Make sure the activity implements the listener interface.
        if (context is TocAndBookmarksFragment.Listener)
        {
            listener = context
        }
        else
        {
            throw RuntimeException(context.toString() + " must implement TocAndBookmarksEventListener")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View?
    {
        // Inflate the layout for this fragment.
        val view = inflater.inflate(R.layout.fragment_bookmark, container, false)
        // Holds the id being looked up, so the exception names the first required view that is
        // absent.
        var missingId = R.id.recyclerView
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        if (recyclerView != null)
        {
            missingId = R.id.emptyText
            val emptyText = view.findViewById<TextView>(R.id.emptyText)
            if (emptyText != null)
            {
                // The root must be a FrameLayout, otherwise this cast throws ClassCastException.
                binding = FragmentBookmarkBinding(view as FrameLayout, recyclerView, emptyText)
                return view
            }
        }
        // Reached only when one of the two lookups returned null.
        val missingName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $missingName")
    }
}
