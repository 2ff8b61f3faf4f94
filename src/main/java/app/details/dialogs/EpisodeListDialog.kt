/*
 * Shows a content item's episodes as a list inside a full-height bottom sheet. onAttach requires
 * the host context to implement VideoListAdapter.ItemActionListener. onCreate reads the content
 * details from the fragment arguments. onCreateView keeps the RecyclerView in binding until
 * onDestroyView, and onViewCreated fills it with a VideoListAdapter. The dialog built in
 * onCreateDialog gets a BottomSheetShowListener, which stores the sheet behavior back into
 * sheetBehavior.
 */
package app.details.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.content.model.ContentModel
import app.image.getParcelableSafe
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.library.details.video.VideoListAdapter

class EpisodeListDialog : BottomSheetDialogFragment() {

    /**
     * This is null when the arguments lack the content-details entry, and the list is then empty.
     */
    var contentDetails: ContentModel? = null
    lateinit var listener: VideoListAdapter.ItemActionListener
    /**
     * BottomSheetShowListener sets this when the dialog is shown, so it is null before that.
     */
    var sheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Only valid between onCreateView and onDestroyView.
     */
    var binding: RecyclerView? = null
    lateinit var episodeAdapter: VideoListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentDetails = arguments?.getParcelableSafe(
            "key-content-details",
            ContentModel::class.java
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_episode_list, container, false)
        // Throws at once if the layout has no rv_episodes child, rather than failing later at
        // binding!!.
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rv_episodes)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.rv_episodes)
            )
        // The layout root must be a FrameLayout, or this cast throws.
        val root = view as FrameLayout
        // The episode list is the only view the dialog keeps.
        val holder = recyclerView
        binding = holder
        return root
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener(BottomSheetShowListener(this))
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Drops null entries and duplicates by equals and keeps the first-seen order, so [A, null,
        // A, B] becomes [A, B].
        val branches = contentDetails?.episodes?.filterNotNull()?.distinct()?.let { ArrayList(it) } ?: ArrayList()
        // Each episode's author is overwritten with the content's rental status, or with an empty
        // string when that status is null.
        branches.forEach { it.author = contentDetails?.rentalStatus ?: "" }
        episodeAdapter = VideoListAdapter(branches, listener, branches.size)
        val recyclerView = binding!!
        recyclerView.adapter = episodeAdapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreate and onViewCreated, so listener is set before the adapter
        // is built from it.
        if (context is VideoListAdapter.ItemActionListener) {
            listener = context
        } else {
            throw RuntimeException(
                "$context" + " must implement " + VideoListAdapter.ItemActionListener::class.java.simpleName
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the reference so the list view is not held after its view is destroyed.
        binding = null
    }
}
