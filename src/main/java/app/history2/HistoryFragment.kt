/*
 * Shows the history items in a pull-to-refresh RecyclerView and keeps the list fed from an
 * activity-scoped HistoryViewModel. Work follows the fragment lifecycle. onAttach stores the host
 * as the listener, and onCreateView builds the binding. onViewCreated wires the adapter, layout
 * manager and scroll listener, subscribes handler objects to the view model's LiveData and to a
 * MemberShelfViewModel's returnResult, then requests the list. onResume requests it again and
 * turns on the refresh spinner, and onDestroyView drops the binding. The public adapter and view
 * model fields let HistoryScrollListener ask for more items as the user scrolls.
 */
package app.history2

import th.or.evtetix.tkread.R
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callbacks.ActivityEventHandler3
import app.callbacks.HistoryUpdateHandler
import app.callbacks.LoadingIndicatorHandler
import app.callbacks.SearchHistoryHandler
import app.filter.ClassCastHelper
import app.filter.SwipeRefreshListFragment
import app.image.parseColorOrNull
import app.preferences.AppPreferences
import app.refresh.HistoryRefreshListener
import app.shelf.MemberShelfViewModel
import app.shelf.MemberShelfViewModelFactory
import androidx.viewbinding.ViewBindings
import viewbinding2.FrameRecyclerRefreshBinding

class HistoryFragment : Fragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // listener is set in onAttach, which runs before this method, so it is already initialised
        // here.
        historyBookAdapter = HistoryBookAdapter(listener)
        // binding is non-null from onCreateView until onDestroyView, a span that covers this call.
        val b = binding!!
        b.list.adapter = historyBookAdapter
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        b.list.layoutManager = layoutManager
        b.list.addOnScrollListener(HistoryScrollListener(b.list, this))

        // Scoped to the activity, so the same HistoryViewModel instance outlives this fragment's
        // view and is shared with anything else that asks the activity for it.
        historyVm = ViewModelProvider(
            requireActivity(),
            HistoryViewModelFactory()
        ).get(HistoryViewModel::class.java)

        // Observers use viewLifecycleOwner, so they stop when the view is destroyed and are not
        // added twice when the view is recreated.
        historyVm.loading.observe(viewLifecycleOwner,
            Observer(LoadingIndicatorHandler(1, this)))

        historyVm.history.observe(viewLifecycleOwner,
            Observer(ActivityEventHandler3(1, this)))

        historyVm.licenses.observe(viewLifecycleOwner,
            Observer(HistoryUpdateHandler(2, this)))

        val viewModelRental = ViewModelProvider(
            requireActivity(),
            MemberShelfViewModelFactory(requireActivity().application)
        ).get(MemberShelfViewModel::class.java)

        viewModelRental.returnResult.observe(viewLifecycleOwner,
            Observer(SearchHistoryHandler(this, 1, viewModelRental))
        )

        b.refreshLayout.setOnRefreshListener(HistoryRefreshListener(this))

        // First load; onResume also requests it, so on first display the list is requested twice.
        historyVm.listLicensesHistory()

        parseColorOrNull(AppPreferences.getString("pref_color_body"))?.let {
            b.container.setBackgroundColor(it)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time when the host does not implement Listener, before onViewCreated
        // needs it.
        listener = if (context is SwipeRefreshListFragment.Listener) context else
            throw RuntimeException(ClassCastHelper.mustImplementMessage(context, SwipeRefreshListFragment.Listener::class.java, " must implement "))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_history, container, false)

        // Look up the required child views; the id of the first missing one is reported below
        var missingId = R.id.recycler_view_history
        val list = ViewBindings.findChildViewById<RecyclerView>(view, missingId)
        if (list != null) {
            missingId = R.id.swipe_refresh_history
            val refreshLayout = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, missingId)
            if (refreshLayout != null) {
                // The layout's root must be a FrameLayout; any other root type makes this cast
                // throw.
                val root = view as FrameLayout
                binding = FrameRecyclerRefreshBinding(root, list, refreshLayout)
                return root
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        // historyVm is set in onViewCreated, which runs before onResume, so the lateinit is
        // initialised here.
        historyVm.listLicensesHistory()
        binding!!.refreshLayout.isRefreshing = true
    }

    override fun onDestroyView() {
        // Clearing binding stops the fragment from holding views after they are gone; any
        // binding!! before the next onCreateView throws.
        super.onDestroyView(); binding = null
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    var binding: FrameRecyclerRefreshBinding? = null
    lateinit var listener: SwipeRefreshListFragment.Listener
    /**
     * Also read by HistoryScrollListener for its itemCount.
     */
    lateinit var historyBookAdapter: HistoryBookAdapter
    /**
     * Also read by HistoryScrollListener to request more items.
     */
    lateinit var historyVm: HistoryViewModel
}
