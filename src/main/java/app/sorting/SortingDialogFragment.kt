/*
 * Shows a bottom sheet of store sort options. It reads the current sort type from its arguments,
 * tints its views from color preferences and observes the activity-scoped LibraryViewModel's
 * ratingResult, where SortingObserver hands each Resource to StoreResultHandler, which builds the
 * list adapter. SortTypePresetTask runs on a background dispatcher to produce that result. Picking
 * a row saves its position, unchecks the other visible rows, forwards the position to act and
 * dismisses the sheet after a short delay, so act must be assigned before any row is picked.
 */
package app.sorting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import binding.SortingDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.image.parseColorOrNull
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.preferences.AppPreferences
import app.session.Resource
import app.library.viewmodel.LibraryViewModel
import app.library.viewmodel.SortTypePresetTask
import app.library.viewmodel.ViewModelFactory

class SortingDialogFragment : BottomSheetDialogFragment(),
    StoreSortingAdapter.OnSortSelectedListener {
    private var _binding: SortingDialogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    val binding get() = _binding!!
    lateinit var sortType: String
    lateinit var act: StoreSortingAdapter.OnSortSelectedListener
    lateinit var storeSortingAdapter: StoreSortingAdapter

    lateinit var libraryVm: LibraryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes an empty string, which the adapter treats as having no preset
        // sort type.
        sortType = arguments?.getString("arg_sort_type") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SortingDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.run {
            // Each color is applied only when the stored preference parses to a color; otherwise
            // the layout's own color stays.
            parseColorOrNull(AppPreferences.getString("pref_color_body"))?.let {
                sortingList.setBackgroundColor(it)
                sortingContainer.setBackgroundColor(it)
            }
            parseColorOrNull(AppPreferences.getString("pref_color_section_title"))?.let {
                titleText.setTextColor(it)
            }
            parseColorOrNull(AppPreferences.getString("pref_color_grey_4"))?.let {
                divider.setBackgroundColor(it)
            }
        }

        if (isAdded) {
            // Scoped to the activity, so the dialog shares the view model instance the activity
            // uses.
            libraryVm = ViewModelProvider(
                // ktlint-disable max-line-length
                requireActivity(),
                ViewModelFactory(),
            )[LibraryViewModel::class.java]
            // Tied to viewLifecycleOwner so results stop arriving once the view, and with it the
            // binding the handler writes to, is destroyed.
            libraryVm.ratingResult.observe(
                viewLifecycleOwner,
                // ktlint-disable max-line-length
                SortingObserver(StoreResultHandler(this)),
            )


        }
        libraryVm.viewModelScope.launch(Dispatchers.Default) {
            SortTypePresetTask(libraryVm).run()
        }
    }

    /**
     * equals and hashCode go through the wrapped handler, so two observers wrapping the same
     * handler compare equal.
     */
    internal class SortingObserver(private val handler: StoreResultHandler) : Observer<Resource<*>?>,
        FunctionAdapter {
        override fun onChanged(value: Resource<*>?) {
            handler.invoke(value)
        }

        override fun getFunctionDelegate(): Function<*> = handler

        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter && handler == other.functionDelegate
        }

        override fun hashCode(): Int {
            return handler.hashCode()
        }
    }


    @android.annotation.SuppressLint("NotifyDataSetChanged")
    override fun onSortSelected(position: Int) {
        AppPreferences.prefs
            .edit().putInt("pref_store_sorting_key", position).apply()
        // Rows without an attached view holder give null here and are skipped.
        for (index in 0 until storeSortingAdapter.itemCount) {
            if (index != position) {
                val currentViewHolder =
                    binding.sortingList.findViewHolderForAdapterPosition(index)
                if (currentViewHolder is StoreViewHolder) {
                    val currentOptionCheck = currentViewHolder.binding.actionView as CheckBox
                    currentOptionCheck.isChecked = false
                }
            }
        }
        act.onSortSelected(position)
        CoroutineScope(Dispatchers.Default).launch {
            dismissDialog(this@SortingDialogFragment)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not held while the fragment lives on.
        _binding = null
    }


}
