/*
 * Shows a startup popup with an image from the dialog-popup-image argument and a title button that
 * starts disabled under a countdown. onCreate reads the URL and onCreateView builds the binding.
 * onViewCreated sizes, tints and wires the views and loads the image, onStart starts the timer
 * after a short delay, and onDestroyView stops the delay and the timer before releasing the
 * binding.
 */
package app.reader.ui

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import app.book.view.ApplyClickListener
import app.book.view.ToggleClickListener
import app.image.dpToPx
import app.image.loadImage
import app.image.parseColorOrNull
import app.preferences.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import th.or.evtetix.tkread.R
import viewbinding.ItemTextCheckBinding

class StartupPopupDialog : DialogFragment() {

    private var countdownTimer: ButtonCountdownTimer? = null
    private var startJob: Job? = null
    /**
     * Public because ButtonCountdownTimer reads it; it is null outside the view's lifetime.
     */
    var binding: ItemTextCheckBinding? = null

    private var popupImageUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = this.getArguments()
        if(arguments != null) {
            val argument = arguments.getString("dialog-popup-image")
            if((argument != null)) {
                popupImageUrl = argument
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.item_text_check, container, false)
        // missingId tracks the child being looked up, so the exception names the first one that is
        // absent.
        var missingId = R.id.checkClose
        val closeButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.checkClose)
        if (closeButton != null) {
            missingId = R.id.titleView
            val titleView = ViewBindings.findChildViewById<Button>(view, R.id.titleView)
            if (titleView != null) {
                missingId = R.id.actionView
                val actionView = ViewBindings.findChildViewById<ImageView>(view, R.id.actionView)
                if (actionView != null) {
                    binding = ItemTextCheckBinding(
                        view as FrameLayout, closeButton, titleView, actionView
                    )
                    return view
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(missingId)}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Removing the window background leaves only the layout's own drawing visible.
        this.dialog?.window?.setBackgroundDrawable(null)

        try {
            val widthPixels = this.requireContext().resources.displayMetrics.widthPixels
            // 8 dp on each side, converted to pixels and taken off the screen width.
            val margin = 8 * 2
            binding!!.titleView.width = widthPixels - (margin).dpToPx();
        } catch (t : Throwable) {
            t.printStackTrace()
        }

        try {
            this.binding!!.run {
                // Each preference color is optional; when the lookup yields null, the default look
                // stays.
                val color255 = AppPreferences.getString("pref_color_grey_7")?.parseColorOrNull()
                val bar = this.titleView as Button

                if (color255 != null) {
                    // SRC_ATOP tints the drawn pixels of the button background with the color and
                    // keeps its shape.
                    val filter = PorterDuffColorFilter( color255.toInt(), PorterDuff.Mode.SRC_ATOP)
                    bar.background.colorFilter = filter
                }

                val color2 = AppPreferences.getString("pref_color_grey_2")?.parseColorOrNull()
                if (color2 != null) {
                    bar.setTextColor(color2.toInt())
                }
            }
        } catch (t : Throwable) {
            t.printStackTrace()
        }

        val scaleSize = 20
        // A missing URL becomes an empty string for loadImage, and the size is 20 dp converted to
        // pixels.
        val imageUrl = popupImageUrl ?: ""
        val actionView = binding!!.actionView
        (actionView as ImageView).loadImage(imageUrl, scaleSize.dpToPx(), false)

        // Shows 3 right away to match the timer's first tick, since the timer only starts 400 ms
        // after onStart.
        val string = this.requireContext().getString(R.string.Popup_CCTButtonCountDown, 3)
        val titleView = binding!!.titleView as Button
        titleView.text = string
        titleView.setEnabled(false)

        // The timer exists only when an image URL was given; otherwise the button keeps this
        // disabled countdown label.
        if ((this.popupImageUrl ?: "").isNotEmpty()) {
            this.countdownTimer = ButtonCountdownTimer(this)
        }

        val toggleClick = ToggleClickListener(2, this)
        (binding!!.titleView as Button).setOnClickListener(toggleClick)

        val cancelClick = ApplyClickListener(1, this@StartupPopupDialog.binding!!)
        val titleView0 : View = binding!!.root
        (titleView0 as ImageButton).setOnClickListener(cancelClick)

    }

    override fun onStart() {
        super.onStart()
        // Starts the countdown shortly after the dialog is shown
        startJob?.cancel()
        // Cancelling the previous job first keeps repeated onStart calls from stacking delayed
        // starts. The delay runs on IO, and the timer is started back on Main, where the views it
        // updates belong.
        startJob = CoroutineScope(Dispatchers.IO).launch {
            delay(400)
            withContext(Dispatchers.Main) {
                countdownTimer?.start()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping the pending start and the timer before the binding is cleared keeps their
        // callbacks from reaching a null binding.
        startJob?.cancel()
        countdownTimer?.cancel()
        binding = null
    }
}
