/*
 * A bottom sheet that shows the player's available resolutions as a list. onCreateView inflates
 * the layout, then onViewCreated builds the labels from streamPlayer and hands them to
 * StreamQualityAdapter. streamPlayer therefore has to be set before the view is created for its
 * labels to appear. When the sheet is dismissed, it reapplies system UI flags to match the host's
 * orientation.
 */
package streamsettings

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import viewbinding2.LayoutReaderRecyclerListBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melnetec.mediaplayer.stream.StreamPlayer

class StreamSettingsSheet : BottomSheetDialogFragment() {

    private lateinit var binding: LayoutReaderRecyclerListBinding
    lateinit var streamSettingsAdapter: StreamQualityAdapter
    var streamPlayer: StreamPlayer? = null
    var qualities: ArrayList<String>? = null

    override fun onStart() {
        super.onStart()

        val bottomSheetView = requireView().parent as View

        val behavior = BottomSheetBehavior.from(bottomSheetView)
        // The sheet opens fully expanded, and with a peek height of zero its collapsed state shows
        // nothing.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.peekHeight = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutReaderRecyclerListBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Labels are rebuilt from the player each time the view is created. For example, [360p,
        // 720p] becomes [720p, 360p]. A null player or an empty label list gives the single entry
        // "Auto".
        qualities?.clear()

        // Highest resolutions first
        qualities = streamPlayer?.resolutionLabels.let {
            if (it != null) {
                ArrayList<String>(it.reversed())
            } else null
        }

        if (qualities.isNullOrEmpty()) {
            qualities = arrayListOf("Auto")
        }

        // Holds the list, built above, that the adapter displays and this sheet keeps in
        // qualities.
        streamSettingsAdapter = StreamQualityAdapter(qualities!!, this)

        binding.list.apply {
            adapter = streamSettingsAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // If the host activity is not an AppCompatActivity, no window flags are changed.
        val activity = requireActivity() as? androidx.appcompat.app.AppCompatActivity
        activity ?: return

        // In landscape the sheet reapplies sticky immersive full screen. Any other orientation
        // sets the flags to 0, which brings the status and navigation bars back.
        val orientation = activity.resources.configuration.orientation

        // Restore immersive full screen in landscape
        val uiOptions =
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else 0

        activity.window.decorView.systemUiVisibility = uiOptions.toInt()
    }
}
