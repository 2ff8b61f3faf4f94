/*
 * Shows a bottom sheet that lists the search categories and ticks the active filter. onCreateView
 * inflates the layout and stores the binding. onViewCreated then reads the active index from the
 * arguments, tints the views from color preferences and attaches a CategoryFilterAdapter. The
 * adapter gets the SearchEventManager that onAttach took from the host, so that step must come
 * first.
 */
package app.search2

import th.or.evtetix.tkread.R
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.preferences.AppPreferences
import app.image.parseColorOrNull
import viewbinding.ItemFrameBinding

class SearchFilterSheet : BottomSheetDialogFragment() {
    private var activeFilterIndex: Int = 0
    private lateinit var searchEventManager: SearchEventManager
    /**
     * Accessing this before onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var categoryAdapter: CategoryFilterAdapter
    private var binding: ItemFrameBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is SearchEventManager) {
            searchEventManager = context
            return
        }
        throw RuntimeException(
            context.toString()
                    + " must implement SearchEventManager"
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no arguments or no key, the index is 0, the "all" row.
        activeFilterIndex = arguments?.getInt("key-active-search-filter", 0) ?: 0
        // The binding is set in onCreateView, which runs before this; the !! fails if inflation
        // gave no view.
        binding!!.run {
            val preference = AppPreferences.prefs

            // Each color is applied only when its preference parses, so otherwise the layout's own
            // colors stay.
            preference.getString("pref_color_body", null).parseColorOrNull()?.let { backgroundColor ->
                contentView.setBackgroundColor(backgroundColor)
                recyclerView.setBackgroundColor(backgroundColor)
            }
            preference.getString("pref_color_section_title", null).parseColorOrNull()?.let {
                labelView.setTextColor(it)
            }
            preference.getString("pref_color_grey_4", null).parseColorOrNull()?.let {
                overlayView.setBackgroundColor(it)
            }
        }
        categoryAdapter =
            CategoryFilterAdapter(searchEventManager, activeFilterIndex)
        val recycler = binding!!.recyclerView
        recycler.adapter = categoryAdapter
        recycler.layoutManager = LinearLayoutManager(requireContext())
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_popup_profile_filter,
            container, false
        )?.also {
            // The binding is saved here for onViewCreated to use.
            binding = ItemFrameBinding.bind(it)
        }
    }
}

// The filter list: the binding keeps it in root (its second constructor).
private val ItemFrameBinding.recyclerView get() = root as androidx.recyclerview.widget.RecyclerView
