/*
 * Shows a content item's title and HTML description in a bottom-sheet dialog. The item is read
 * from the fragment arguments under "video-description" in onCreate and bound to the views in
 * onViewCreated. onCreateDialog attaches BottomSheetShowListener, which expands the sheet and
 * fills the behavior field when the dialog appears. The view binding is built by hand in
 * onCreateView and cleared in onDestroyView, so binding is non-null only between those two calls.
 */
package app.listeners

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.content.model.ContentItem
import app.image.fromHtml
import app.image.getParcelableSafe
import app.image.parseColorOrNull
import app.preferences.AppPreferences
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import th.or.evtetix.tkread.R
import viewbinding2.DialogDescriptionBinding

internal class DescriptionBottomSheet : BottomSheetDialogFragment() {

    private var binding: DialogDescriptionBinding? = null
    /**
     * Set by BottomSheetShowListener when the dialog is shown, and null before that.
     */
    var behavior: BottomSheetBehavior<View>? = null
    private var description: ContentItem? = null

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).also { dialog ->
            dialog.setOnShowListener(BottomSheetShowListener(this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        description = arguments?.getParcelableSafe("video-description")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_description, container, false)
        // missingId tracks the view being looked up, so the exception names whichever required
        // child is absent: description is checked first, then title.
        var missingId = R.id.description
        val body = ViewBindings.findChildViewById<TextView>(view, missingId)
        if (body != null) {
            missingId = R.id.title
            val title = ViewBindings.findChildViewById<TextView>(view, missingId)
            if (title != null) {
                val root = view as FrameLayout
                binding = DialogDescriptionBinding(root, body, title)
                return root
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Relies on onCreateView having set binding; the !! throws if this runs after
        // onDestroyView.
        with(binding!!) {
            title.text = this@DescriptionBottomSheet.description?.title
            title.setTextColor(Color.parseColor("#1D252C"))
            description.text = this@DescriptionBottomSheet.description?.description?.fromHtml() ?: ""

            // Preference colours override the defaults only when the stored string parses; a
            // missing or malformed value leaves the colour that was set before.
            AppPreferences.getOptString("pref_color_grey_3")
                ?.parseColorOrNull()?.let(title::setTextColor)
            AppPreferences.getOptString("pref_color_grey_4")
                ?.parseColorOrNull()?.let(description::setTextColor)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be collected while the fragment
        // instance lives on.
        binding = null
    }
}
