/*
 * Hosts a two-tab pager of table of contents and bookmarks, themed by a color mode and titled from
 * the publication. onViewCreated copies the publication, chapter position, content id and color
 * mode from the arguments into fields and hands them to TocPagerAdapter. The host activity must
 * implement Listener, and back presses from both the system and the header button are forwarded to
 * it. The header's top padding follows the system bar and cutout insets, applied at once or
 * through PaddingAttachListener after attachment.
 */
package app.toc

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.bookmark.EpubBookmark
import app.image.getSerializableSafe
import org.readium.r2.shared.Publication
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.binding.TocAndBookmarksBinding

class TocAndBookmarksFragment : Fragment() {
    /**
     * Set in onCreateView and read with !! by applyColors, startLoading and PaddingAttachListener,
     * so those need the view to exist.
     */
    var binding: TocAndBookmarksBinding? = null
    @JvmField var listener: Listener? = null
    var publication: Publication? = null
    var chapterPosition: String? = null
    var contentId: String? = null
    /**
     * Compared against the AppCompatDelegate night-mode constants and 3 to pick colors.
     */
    var colorMode: Int = 0

    interface Listener {
        fun onChapterSelected(chapterPosition: String)
        fun onBookmarkSelected(bookmark: EpubBookmark)
        fun onPositionSelected(chapterPosition: String, contentId: String, progress: Float)
        fun onBackPressed()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // An activity that does not implement Listener fails at attach time with a
        // RuntimeException.
        if (context is Listener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement TocAndBookmarksEventListener")
        }

        // The callback is bound to this fragment's lifecycle. System back reaches the listener
        // only while the fragment is started, and the callback is removed when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    listener?.onBackPressed()
                }
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = TocAndBookmarksBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, back presses and the back button do nothing, because both calls are
        // null-safe.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // requireArguments throws when no bundle was set, and the catch then leaves every
            // field at its previous value.
            val extras = requireArguments()

            val extraPublication = extras.getSerializableSafe() as Publication?
            if (extraPublication != null) {
                publication = extraPublication
            }

            val cPosition = extras.getString("current-chapter-position")
            if (cPosition != null) {
                chapterPosition = cPosition
            }

            val cId = extras.getString("current-content-id")
            if (cId != null) {
                contentId = cId
            }

            // A missing key gives 0, which matches neither night constant nor 3, so it takes the
            // white branch below.
            colorMode = extras.getInt("current-color-mode", 0)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        /**
         * Apply pager views
         */
        val binding = binding!!
        // The adapter reads these fields once, so they must be filled before this point.
        val adapter = TocPagerAdapter(
            activity = this,
            contentId = contentId,
            publication = publication,
            selectedTocId = chapterPosition,
            colorMode = colorMode
        )
        val pager = binding.pager
        pager.adapter = adapter
        pager.isUserInputEnabled = true
        try {
            // disable the overscroll effect
            val recyclerView = pager.getChildAt(0) as? RecyclerView
            recyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        /**
         * Apply tabs
         */
        TabLayoutMediator(binding.tabLayout, binding.pager, TabTextConfigurator(this)).attach()

        /**
         * Apply back press button
         */
        binding.backButton.setOnClickListener {
            listener?.onBackPressed()
        }

        /**
         * Check theme
         */
        when (colorMode) {
            MODE_NIGHT_NO -> {
                /**
                 * Bright
                 */
                applyColors(
                    backgroundColor = Color.parseColor("#FFEBC6"),
                    headerColor = Color.parseColor("#FFEBC6"),
                    textColor = Color.parseColor("#A98852")
                )
            }
            MODE_NIGHT_YES -> {
                /**
                 * Dark
                 */
                applyColors(
                    backgroundColor = Color.parseColor("#1B2836"),
                    headerColor = Color.parseColor("#0B1723"),
                    textColor = Color.parseColor("#C8C8C8")
                )
            }
            3 -> {
                /**
                 * DIM
                 */
                applyColors(
                    backgroundColor = Color.BLACK,
                    headerColor = Color.parseColor("#141414"),
                    textColor =  Color.parseColor("#EEEEEE")
                )
            }
            else -> {
                /**
                 * White
                 */
                applyColors(
                    backgroundColor = Color.parseColor("#FFFFFF"),
                    headerColor = Color.parseColor("#FFFFFF"),
                    textColor = Color.parseColor("#1D252C")
                )
            }
        }

        /**
         * Apply view insets
         */
        val root = binding.root
        // getRootWindowInsets returns null before attachment, so an unattached root defers to
        // PaddingAttachListener, which applies the same padding later. If insets are null while
        // attached, the padding stays as inflated.
        if (root.isAttachedToWindow) {
            ViewCompat.getRootWindowInsets(root)?.let { insets ->
                val top = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
                ).top
                binding.headerLayout.setPadding(
                    binding.headerLayout.paddingLeft,
                    top,
                    binding.headerLayout.paddingRight,
                    binding.headerLayout.paddingBottom
                )
            }
        } else {
            root.addOnAttachStateChangeListener(PaddingAttachListener(root, this))
        }

        /**
         * Apply title
         */
        val metadata = publication?.metadata
        if (metadata != null) {
            binding.title.text = metadata.title()
        }
    }

    /**
     * Paints the root, header, title, back-icon tint and tab indicator and text. Any error,
     * including a missing binding, is printed and swallowed, which can leave the colors partly
     * applied.
     */
    fun applyColors(backgroundColor: Int, headerColor: Int, textColor: Int) {

        try {
            val binding = binding!!
            val layout = binding.tabLayout

            binding.root.setBackgroundColor(backgroundColor)
            binding.headerLayout.setBackgroundColor(headerColor)

            /**
             * Change text
             */
            binding.title.setTextColor(textColor)

            /**
             * Change back button
             */
            val drawable = binding.backButton.drawable
            // SRC_ATOP tints the icon's opaque pixels with the text color and keeps its
            // transparency.
            drawable?.colorFilter = PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)

            /**
             * Change Tab view
             */
            layout.setSelectedTabIndicatorColor(textColor)
            // Selected and unselected tab text share one color, so only the indicator marks the
            // current tab.
            layout.setTabTextColors(textColor, textColor)

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the binding's progress bar and waits one second on the IO dispatcher. It then switches
     * to the main thread, hides the activity's progress_bar view and runs callback.
     */
    fun startLoading(callback: () -> Unit) {
        binding!!.progressBar.visibility = View.VISIBLE
        // This scope is not tied to the fragment's lifecycle. The isAdded check skips both the
        // hide and the callback if the fragment was removed during the wait.
        CoroutineScope(Dispatchers.IO).launch {
            delay(1000)
            if (isAdded.not()) return@launch
            withContext(Dispatchers.Main) {
                requireActivity().findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
                callback()
            }
        }
    }
}
