/*
 * Shows the list of followed publishers. onAttach requires the host to be a FilterActionListener.
 * onViewCreated tints the background, gets the FollowingViewModel, observes its LiveData through
 * PublishersUpdateHandler, seeds a PublisherAdapter from any cached value and then requests the
 * "publisher" list. Every resume after the first pause requests the list again.
 */
package app.following

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.following2.FollowingViewModel
import app.following2.FollowingViewModelFactory
import app.functions.Function0
import app.image.parseColorOrNull
import app.listener.FilterActionListener
import app.model2.FollowedModel
import app.preferences.AppPreferences
import viewbinding2.FollowedCategoryFragmentBinding

class FollowingFragment : Fragment() {

    /**
     * Non-null only from onCreateView to onDestroyView; PublishersUpdateHandler reads it with !!.
     */
    var binding: FollowedCategoryFragmentBinding? = null
    private lateinit var viewModel: FollowingViewModel
    lateinit var adapter: PublisherAdapter
    private lateinit var listener: FilterActionListener
    /**
     * Lazily yields the follow key "publisher", which is used for every request.
     */
    private val publisherKeyProvider = lazy(PublisherKeyFunction::invoke)
    /**
     * Stays false until the first onPause, so the resume right after onViewCreated does not repeat
     * the request made there.
     */
    private var refreshOnResume = false

    @Suppress("FunctionLineCount", "CyclomaticComplexMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding!!) {
            val backgroundColor = AppPreferences.getString("pref_color_background").parseColorOrNull()
            if (backgroundColor != null) {
                (this.root as FrameLayout).setBackgroundColor(backgroundColor)
            }
            val factory = FollowingViewModelFactory()
            val followedViewModel =
                ViewModelProvider(this@FollowingFragment, factory)
                    .get(FollowingViewModel::class.java)

            val liveData = followedViewModel.followByKeyResult
            // LiveData dispatches only once the view lifecycle has started, which happens after
            // this method returns. So the lateinit adapter below is set before the handler reads
            // it.
            liveData.observe(viewLifecycleOwner,
                PublishersUpdateHandler(this@FollowingFragment)::invoke
            )

            viewModel = followedViewModel
            val publishersData = liveData.value
            // Seeds the list from any result the ViewModel already holds, so rows can show before
            // the new request returns. No value gives an empty list, which shows the no-data row.
            val publishers = publishersData?.data?.follow?.filterNotNull()?.toCollection(ArrayList())
                ?: ArrayList<FollowedModel.Follow>()
            adapter = PublisherAdapter(publishers, listener)
            val recyclerView = this.recyclerView
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            if (publishers.isNotEmpty()) {
                val dividerItemDecoration =
                    DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
                recyclerView.addItemDecoration(dividerItemDecoration)
            }
            val key = publisherKeyProvider.value
            viewModel.getFollowByKey(key)
        }
    }

    override fun onResume() {
        super.onResume()
        if (refreshOnResume) {
            with(viewModel) {
                getFollowByKey(publisherKeyProvider.value)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        refreshOnResume = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast with a RuntimeException when the host does not implement
        // FilterActionListener, because the adapter and its rows need it.
        listener = context as? FilterActionListener
            ?: throw RuntimeException(
                context.toString() +
                        " must implement " + FilterActionListener::class.java
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val binding = FollowedCategoryFragmentBinding.inflate(inflater, container)
        this.binding = binding
        // The layout root must be a FrameLayout, or this cast throws.
        return binding.getRoot() as FrameLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private object PublisherKeyFunction : Function0<String> {
        override fun invoke(): String {
            return "publisher"
        }
    }
}
