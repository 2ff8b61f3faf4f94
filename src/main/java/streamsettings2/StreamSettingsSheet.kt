/*
 * Bottom sheet dialog that lists playback speed options and restores the system UI flags when
 * dismissed. The fragment's steps run in order: onCreateView inflates binding, onViewCreated
 * builds the adapter and attaches it to the RecyclerView, and onStart expands the sheet.
 * SpeedSaveAction later reads streamSettingsAdapter and getSpeedOptions from this fragment, so it
 * must run after onViewCreated.
 */
package streamsettings2

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding2.LayoutReaderRecyclerListBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melnetec.mediaplayer.stream.StreamPlayer
import androidx.appcompat.app.AppCompatActivity
import th.or.evtetix.tkread.R

class StreamSettingsSheet() : BottomSheetDialogFragment(){
    /**
     * Assigned only in onViewCreated(); SpeedSaveAction reads it, so a save before onViewCreated() throws.
     */
    lateinit var streamSettingsAdapter: StreamSettingsAdapter
    var binding: LayoutReaderRecyclerListBinding? = null
    var streamSettings: StreamPlayer? = null

    /**
     * Read from the string array on first use and cached for the life of this fragment. The first
     * read needs the fragment attached so it can reach resources.
     */
    val speedOptions = lazy{
        resources.getStringArray(R.array.pref_stream_view_speed).toList()
    }

    override fun onStart() {
        super.onStart()

        // The sheet's content view sits inside the bottom sheet container, so its parent is the
        // view that BottomSheetBehavior controls.
        val bottomSheet = requireView().parent as View
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // The sheet opens fully expanded rather than at peek height, and a peek height of 0 leaves
        // no partly visible collapsed position.
        behavior.peekHeight = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?){
        val items = getSpeedOptions()
        streamSettingsAdapter = StreamSettingsAdapter(items, this)

        // binding is assigned only in onCreateView(); if it has not run, !! throws here.
        val recyclerView = binding!!.list
        recyclerView.adapter = streamSettingsAdapter
        val context = requireContext()
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    fun getSpeedOptions(): List<String>{
        return speedOptions.value
    }

    /**
     * Skipped when the activity is not an AppCompatActivity.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        val activity = activity as? AppCompatActivity
        if(activity != null){
            val orientation = activity.resources.configuration.orientation
            // Landscape goes back to immersive full screen
            if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }else{
                // Zero clears all the flags, bringing back the status and navigation bars.
                activity.window.decorView.systemUiVisibility = 0
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LayoutReaderRecyclerListBinding.inflate(inflater, container)
        return binding!!.root
    }
}
