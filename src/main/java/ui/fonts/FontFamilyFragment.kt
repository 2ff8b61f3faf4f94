/*
 * Shows a themed list of font names and reports the pick and back presses to the host activity.
 * onAttach requires the host to be a FontFamilyListener and registers a back callback.
 * onCreateView binds the required views into ScreenBinding. onViewCreated reads the font list,
 * selected index and color mode from the arguments, gives them to FontListAdapter, colors the
 * screen and pads the header for window insets. FontInsetsAttachListener and FontLoadingCoroutine
 * read the same binding.
 */
package ui.fonts

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.listeners.SwitchClickListener
import app.reader.ui.FontListAdapter
import com.melnetec.ebookreader.R
import ui.binding.ScreenBinding

class FontFamilyFragment : Fragment() {

    /**
     * This fragment never calls onFontSelected itself; it passes the listener to FontListAdapter,
     * and the back callback calls onBackPressed2.
     */
    interface FontFamilyListener {
        fun onFontSelected(fontName: String)
        fun onBackPressed2()
    }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ScreenBinding
    private var fontNames: Array<String> = emptyArray()
    /**
     * Stays -1 when the font-selected argument is absent.
     */
    private var selectedFontIndex: Int = -1
    var listener: FontFamilyListener? = null
    private var colorMode: Int = 0

    override fun onDetach() {
        super.onDetach()
        // Cleared so that no call reaches an activity the fragment has left.
        listener = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Any host that is not a FontFamilyListener fails at attach time with a RuntimeException.
        if (context is FontFamilyListener) {
            listener = context as? FontFamilyListener
        } else {
            throw RuntimeException("$context must implement TextToSpeechEventListener")
        }

        // The callback is tied to this fragment's lifecycle, so it is active only while the
        // fragment is at least started and is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this,object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                listener?.onBackPressed2()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_font_family, container, false)
        // missingId always names the view about to be looked up, so the exception below reports
        // the first absent one. For example, if image is found but header is missing, missingId is
        // R.id.header.
        var missingId = R.id.back_button
        val image = ViewBindings.findChildViewById<ImageView>(rootView, R.id.back_button)
        if (image != null) {
            missingId = R.id.header
            val header = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.header)
            if (header != null) {
                missingId = R.id.progress_bar
                val progress = ViewBindings.findChildViewById<ProgressBar>(rootView, R.id.progress_bar)
                if (progress != null) {
                    missingId = R.id.recycler_view
                    val list = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.recycler_view)
                    if (list != null) {
                        missingId = R.id.title
                        val label = ViewBindings.findChildViewById<TextView>(rootView, R.id.title)
                        if (label != null) {
                            // The layout root must be a FrameLayout, or this cast throws
                            // ClassCastException.
                            binding = ScreenBinding(rootView as FrameLayout, image, header, progress, list, label)
                            return rootView
                        }
                    }
                }
            }
        }
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing arguments fall back to no selection, an empty list and color mode 0.
        selectedFontIndex = arguments?.getInt("font-selected", -1) ?: -1
        fontNames = arguments?.getStringArray("font-list") ?: emptyArray()
        colorMode = arguments?.getInt("current-color-mode", 0) ?: 0

        val layoutManager = LinearLayoutManager(requireContext())
        (binding.list as RecyclerView).apply {
            this.layoutManager = layoutManager
            // Non-null here because onAttach either set the listener or threw.
            this.adapter = FontListAdapter(fontNames, selectedFontIndex, listener!!, colorMode)
        }

        binding.image.setOnClickListener(SwitchClickListener(this,5))

        // Modes 1, 2 and 3 have their own schemes, while 0 and any other value take the last
        // branch. The colors go to the frame, the header container, then the title text and back
        // icon.
        when (colorMode) {
            1 -> applyColorScheme(Color.parseColor("#FFEBC6"), Color.parseColor("#FFEBC6"), Color.parseColor("#A98852"))
            2 -> applyColorScheme(Color.parseColor("#1B2836"), Color.parseColor("#0B1723"), Color.parseColor("#C8C8C8"))
            3 -> applyColorScheme(Color.BLACK, Color.parseColor("#141414"), Color.parseColor("#EEEEEE"))
            else -> applyColorScheme(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"), Color.parseColor("#1D252C"))
        }

        // Push the header below the top window insets, once the root view is attached
        val frame = binding.frame
        // When the frame is already attached, the insets are read now; if none are available, the
        // padding is left as it is.
        if (frame.isAttachedToWindow) {
            val windowInsetsCompat = ViewCompat.getRootWindowInsets(frame) ?: return
            val top = windowInsetsCompat.getInsets(647).top
            val headerContainer = binding.container
            headerContainer.setPadding(headerContainer.paddingLeft, top, headerContainer.paddingRight, headerContainer.paddingBottom)
        } else {
            // Otherwise the padding waits for FontInsetsAttachListener, which applies the same top
            // inset on the first attach.
            frame.addOnAttachStateChangeListener(FontInsetsAttachListener(frame, this))
        }
    }

    private fun applyColorScheme(backgroundColor: Int, containerColor: Int, textColor: Int) {
        // A failure while styling is printed and swallowed, so view setup continues with whatever
        // colors were already applied.
        try {
            binding.frame.setBackgroundColor(backgroundColor)
            binding.container.setBackgroundColor(containerColor)
            binding.label.setTextColor(textColor)
            (binding.image as ImageView).drawable?.setColorFilter(PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP))
        } catch (error: Throwable) {
            error.printStackTrace()
        }
    }
}
