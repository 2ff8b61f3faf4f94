/*
 * Shows the items of a followable content as a vertical list inside a bottom sheet. onCreate
 * copies the content, content type and category id out of the arguments bundle. onCreateView
 * inflates the layout and builds the binding by hand, throwing if either required child view is
 * missing. onViewCreated then creates the view model, observes its follow status and unfollow
 * results, tints the background from a stored color preference and fills the recycler view. The
 * binding lives only between onCreateView and onDestroyView.
 */
package app.following2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ActivityEventHandler2
import app.callbacks.FollowingCallback
import app.image.getParcelableSafe
import app.image.parseColorOrNull
import app.model2.FollowableModel
import app.preferences.AppPreferences
import databinding.FragmentFollowingBinding
import th.or.evtetix.tkread.R
import androidx.viewbinding.ViewBindings as ViewBinder

class FollowingFragment : BottomSheetDialogFragment() {

    /**
     * Filled from the "key-content" argument in onCreate and read in onViewCreated to build the
     * adapter's list.
     */
    var content: FollowableModel? = null
    var contentType: String? = null
    var categoryId: String? = null

    private var binding: FragmentFollowingBinding? = null
    lateinit var followingAdapter: FollowAdapter
    var extraText: String? = null
    var extraLabel: String? = null

    private lateinit var viewModel: FollowingViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val factory = FollowingViewModelFactory()
        // The view model is scoped to this fragment, so it survives configuration changes; the
        // field below is assigned only after both observers are attached.
        val viewModel = ViewModelProvider(this, factory)[FollowingViewModel::class.java]

        viewModel.followStatus.observe(
            this,
            FollowingCallback(1, this)
        )

        viewModel.unfollowResult.observe(
            this,
            ActivityEventHandler2(3, this)
        )

        this.viewModel = viewModel
        // Safe to unwrap because onCreateView either sets the binding or throws before
        // onViewCreated can run.
        val binding = binding!!

        val colorString = AppPreferences.getString("pref_color_body")
        // A missing or unparseable color string yields null, which leaves the layout's default
        // background.
        parseColorOrNull(colorString)?.let { color ->
            binding.layout.setBackgroundColor(color)
        }

        // Without content the adapter starts with an empty list instead of failing.
        val library = content?.toItemList() ?: listOf()
        followingAdapter = FollowAdapter(library, this, contentType)
        with(binding) {
            recyclerView.adapter = this@FollowingFragment.followingAdapter
        }

        with(binding) {
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each value is applied only when its key is present, so a missing key leaves the field at
        // its previous value, null by default.
        arguments?.let { bundle ->
            bundle.getParcelableSafe("key-content", FollowableModel::class.java)?.let {
                content = it
            }
            bundle.getString("content-Type")?.let {
                contentType = it
            }
            bundle.getString("category-Id")?.let {
                categoryId = it
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_following, container, false)
        val recyclerView = ViewBinder.findChildViewById<RecyclerView>(view, R.id.recyclerView)
        val layout = ViewBinder.findChildViewById<LinearLayout>(view, R.id.layout)

        // The binding is built only when both required children are found.
        if (recyclerView != null && layout != null) {
            binding = FragmentFollowingBinding(
                view as FrameLayout,
                recyclerView,
                layout
            )
            return view
        }
        // When both views are missing, only the recycler view's ID is reported.
        val missingId: String = view.getResources().getResourceName(
            if (recyclerView == null) R.id.recyclerView else R.id.layout
        )
        throw NullPointerException("Missing required view with ID: $missingId")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding the destroyed view hierarchy.
        binding = null
    }
}
