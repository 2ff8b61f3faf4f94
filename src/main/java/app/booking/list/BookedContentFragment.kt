/*
 * Shows the user's booked shelf in a RecyclerView with pull-to-refresh. onAttach takes the
 * required list listener and the optional action listener from the host context. onViewCreated
 * builds the adapter from them, connects the activity-scoped BookingViewModel's loading, shelf and
 * booking-result data to observers, and requests the shelf. onResume requests it again and shows
 * the refresh spinner. The host activity's isBookedContent flag is set when the view is created
 * and cleared when it is destroyed.
 */
package app.booking.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.callbacks.OtpAndMainCallback
import app.filter.ClassCastHelper
import app.filter.SwipeRefreshListFragment
import app.image.parseColorOrNull
import app.preferences.AppPreferences
import com.google.firebase.analytics.FirebaseAnalytics
import th.or.evtetix.tkread.features.main.MainActivity
import viewbinding2.BookedContentFragmentBinding

/**
 * Fragment listing the user's booked content with pull-to-refresh.
 */
class BookedContentFragment : Fragment() {

    /**
     * Non-null only from onCreateView until onDestroyView; the !! uses in onResume and
     * onViewCreated rely on that window.
     */
    var binding: BookedContentFragmentBinding? = null

    lateinit var listener: SwipeRefreshListFragment.Listener
    var actionListener: BookedContentAdapter.ActionListener? = null
    /**
     * BookedListUpdater reads this to replace the items that are shown.
     */
    lateinit var bookedContentAdapter: BookedContentAdapter
    /**
     * Assigned in onViewCreated; onResume and BookingRequestAction both call it, so both depend on
     * that having run first.
     */
    lateinit var bookingVm: BookingViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = viewbinding2.BookedContentFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // On first display this requests the shelf a second time, after the request at the end of
        // onViewCreated.
        bookingVm.showBookingBookShelf()
        binding!!.swipeRefresh.isRefreshing = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws if the host activity is not MainActivity.
        val activity: th.or.evtetix.tkread.features.main.MainActivity = activity as th.or.evtetix.tkread.features.main.MainActivity
        activity.isBookedContent = true
        FirebaseAnalytics.getInstance(requireContext())
        bookedContentAdapter = BookedContentAdapter(listener, actionListener, this)

        val binding = binding!!
        val recyclerView = binding.recyclerView
        recyclerView.adapter = bookedContentAdapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Scoped to the activity, so the same view model and its data outlive this fragment's
        // view.
        val viewModel = ViewModelProvider(requireActivity(), BookingViewModelFactory())
            .get(BookingViewModel::class.java)
        // These observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are added again if it is recreated.
        viewModel.loading
            .observe(viewLifecycleOwner, Observer(OtpAndMainCallback(2, this))
            )
        viewModel.shelf
            .observe(viewLifecycleOwner, Observer(BookedListUpdater(this))
            )

        viewModel.bookingResult.observe(viewLifecycleOwner, Observer(BookingObserver(this, viewModel, 0)))

        this.bookingVm = viewModel
        binding.swipeRefresh.setOnRefreshListener(RefreshListener(this))
        // The body colour preference is applied only when it parses as a colour.
        parseColorOrNull(AppPreferences.getString("pref_color_body"))?.let {
            binding.root.setBackgroundColor(it)
        }

        bookingVm.showBookingBookShelf()

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        var target: Any? = context
        // The list listener is required, and a context that lacks it fails attachment; the action
        // listener is optional and stays null otherwise.
        if  (target is SwipeRefreshListFragment.Listener) {
            listener = (target as SwipeRefreshListFragment.Listener?)!!
        }  else {
            throw RuntimeException(ClassCastHelper.mustImplementMessage(context, SwipeRefreshListFragment.Listener::class.java, " must implement "))
        }
        target = context
        if (target is BookedContentAdapter.ActionListener) {
            actionListener = target
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val activity: th.or.evtetix.tkread.features.main.MainActivity = activity as th.or.evtetix.tkread.features.main.MainActivity
        // Undoes the flag set in onViewCreated, and drops the binding so the destroyed views are
        // not kept.
        activity.isBookedContent = false
        this.binding = null
    }
}
