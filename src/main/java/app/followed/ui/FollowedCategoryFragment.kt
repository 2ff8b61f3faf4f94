/*
 * Screen listing the categories the user follows. onAttach takes the host as FilterActionListener
 * and onCreateView creates the binding. onViewCreated then builds the ViewModel, observes
 * followByKeyResult with CategoryListUpdater, sets up the list and requests the "category"
 * follows. Later results flow through the observer into the shared adapter list, and onStart
 * repeats the request when the screen returns.
 */
package app.followed.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.DividerItemDecoration
import app.filter.ClassCastHelper
import app.following2.FollowingViewModel
import app.following2.FollowingViewModelFactory
import app.image.parseColorOrNull
import app.listener.FilterActionListener
import app.model2.FollowedModel
import app.preferences.AppPreferences
import viewbinding2.FollowedCategoryFragmentBinding

class FollowedCategoryFragment : Fragment() {
	/**
	 * Set in onAttach, which runs before onViewCreated reads it.
	 */
	lateinit var listener: FilterActionListener

	lateinit var followingVm: FollowingViewModel
	var binding: FollowedCategoryFragmentBinding? = null
	lateinit var followedCategoryAdapter: FollowedCategoryAdapter
	/**
	 * Stays false until the first onResume. The first onStart comes before that, so it does not
	 * repeat the request onViewCreated already made.
	 */
	var resumed: Boolean = false

	override fun onStart() {
		super.onStart()
		// reload the followed categories when coming back to the screen
		if (resumed) {
			followingVm.getFollowByKey("category")
		}
	}

	override fun onResume() {
		super.onResume()
		resumed = true
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// Non-null because onCreateView set it just before.
		val binding = binding!!
		
		// The background changes only when the preference parses as a color.
		val color_1 = AppPreferences.getString("pref_color_background").parseColorOrNull()
		if (color_1 != null) binding.root.setBackgroundColor(color_1)
		
		val factory = FollowingViewModelFactory()
		// The ViewModel is scoped to this fragment, so its result may already hold an earlier
		// load; the first rows come from that value.
		val viewModel = ViewModelProvider(this, factory).get(FollowingViewModel::class.java)
		val result = viewModel.followByKeyResult

		followingVm = viewModel

		val updateListCb_ = CategoryListUpdater(this)
		result.observe(viewLifecycleOwner, Observer(updateListCb_))

		val data = result.value
		val decoded = data?.data
		val follows = decoded?.follow

		val initialItems: ArrayList<FollowedModel.Follow> =
				if (follows != null) ArrayList(follows.filterNotNull()) else ArrayList()

		val newAdapter = FollowedCategoryAdapter(initialItems, listener)
		followedCategoryAdapter = newAdapter

		val recyclerView = binding.recyclerView
		recyclerView.adapter = newAdapter

		val newLayoutManager_1 = LinearLayoutManager(requireContext())
		recyclerView.layoutManager = newLayoutManager_1

		if (initialItems.isNotEmpty()) {
			val dividerItemDecoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
			recyclerView.addItemDecoration(dividerItemDecoration)
		}

		followingVm.getFollowByKey("category")
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// A host without the interface makes attaching fail at once.
		if (context !is FilterActionListener) {
			throw RuntimeException(ClassCastHelper.mustImplementMessage(context, FilterActionListener::class.java, " must implement "))
		}
		listener = context
	}



	override fun onDestroyView() {
		super.onDestroyView()
		// The binding lives only as long as the view; code using binding!! must run while the view
		// exists.
		binding = null
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		binding = FollowedCategoryFragmentBinding.inflate(inflater, container)
		return binding!!.root
	}

}
