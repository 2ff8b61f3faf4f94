package streamsettings2

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.reader.ReaderInsetsListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.c_2
import com.melnetec.mediaplayer.stream.StreamPlayer
import g.e_2

class StreamSettingsSheet() : c_2(){
    /**
     * Assigned only in G(); SpeedSaveAction reads it, so a save before G() throws.
     */
    lateinit var streamSettingsAdapter: StreamSettingsAdapter
    var binding: ReaderInsetsListener? = null
    var streamSettings: StreamPlayer? = null

    /**
     * Lazy, so the array is read on first use rather than at construction, then reused.
     */
    val speedOptions = lazy{
        p().getStringArray(R.array.pref_stream_view_speed).toList()
    }

    override fun E() {
        super.E()

        val bottomSheet = P().parent as View
        // BottomSheetBehavior.from throws unless this view's CoordinatorLayout params carry a
        // BottomSheetBehavior.
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.C(BottomSheetBehavior.STATE_EXPANDED)
        behavior.B(0)
    }

    override fun G(view: View){
        val items = getSpeedOptions()
        streamSettingsAdapter = StreamSettingsAdapter(items, this)

        // binding is assigned only in x(); if x() has not run, !! throws here.
        val recyclerView = binding!!.webContainer
        recyclerView.adapter = streamSettingsAdapter
        val context = O()
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    fun getSpeedOptions(): List<String>{
        return speedOptions.value
    }

    /**
     * Skipped when the activity is not an e_2.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        val activity = N() as? e_2
        if(activity != null){
            val orientation = activity.resources.configuration.orientation
            // Landscape goes back to immersive full screen
            if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }else{
                // Zero clears every system UI flag, bringing the bars back.
                activity.window.decorView.systemUiVisibility = 0
            }
        }
    }

    override fun x(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ReaderInsetsListener.inflate(inflater, container)
        return binding!!.insetsRect
    }
}
