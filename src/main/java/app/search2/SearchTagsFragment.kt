/*
 * Shows the search result tags as tappable chips in a FlowLayout, or an empty-state message when
 * there are none. The arguments supply the tag list and a font value. Each tag becomes a TextView
 * styled by TextStyler, and a tap hands the tag's text to the host's onKeywordSubmit. onAttach
 * requires the host to implement SearchEventManager, so that listener is in place before any chip
 * exists.
 */
package app.search2

import th.or.evtetix.tkread.R
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.ui.helpers.TextStyler
import com.nex3z.flowlayout.FlowLayout
import app.preferences.AppPreferences
import app.image.parseColorOrNull

/**
 * Hiển thị danh sách tag của kết quả tìm kiếm.
 */
class SearchTagsFragment : Fragment() {

    private var tags: ArrayList<String>? = null
    /**
     * Font value passed to TextStyler; 0 when the argument is absent.
     */
    private var primaryFont: Int = 0

    private var emptyText: TextView? = null
    private var tagsLayout: FlowLayout? = null
    private var scrollView: NestedScrollView? = null
    private var container: FrameLayout? = null

    @JvmField
    var listener: SearchEventManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            tags = bundle.getStringArrayList("search-result-tags")
            primaryFont = bundle.getInt("search-primary-font", 0)
        }
    }

    /**
     * Runs before onCreate in the lifecycle; a host that is not a SearchEventManager throws here.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = if (context is SearchEventManager) {
            context
        } else {
            throw RuntimeException(
                context.toString() + " must implement SearchEventManager"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_search_tags,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        emptyText = view.findViewById(R.id.emptyText)
        tagsLayout = view.findViewById(R.id.tags_layout)
        scrollView = view.findViewById(R.id.scroll_view)
        container = view.findViewById(R.id.container)

        // background
        val bgColor = AppPreferences.getString("pref_color_body")
            .parseColorOrNull()

        if (bgColor != null) {
            container?.setBackgroundColor(bgColor)
        } else {
            container?.setBackgroundColor(Color.WHITE)
        }

        // === hiển thị tags ===
        if (tags != null) {
            // Null entries are skipped rather than shown as blank chips.
            for (tag in tags!!.filterNotNull()) {

                val tagView = TextView(requireContext()).apply {
                    text = tag
                    TextStyler.applyTagStyle(primaryFont, this)
                    setOnClickListener {
                        listener?.onKeywordSubmit(tag)
                    }
                }

                tagsLayout?.addView(tagView)

                // Visibility is switched inside the loop. A non-null but empty list therefore
                // changes neither view, and both keep their layout defaults.
                scrollView?.visibility = View.VISIBLE
                emptyText?.visibility = View.GONE
            }
        } else {
            // Null tags hide the scroll area and show the empty state with placeholder text and an
            // icon.
            scrollView?.visibility = View.GONE
            emptyText?.apply {
                visibility = View.VISIBLE
                text = "ไม่พบข้อมูล"
                setTextColor(Color.LTGRAY)

                // Any failure while setting the icon is printed and swallowed, so the empty
                // message still shows.
                try {
                    setCompoundDrawablesWithIntrinsicBounds(
                        0, R.drawable.no_filter, 0, 0
                    )
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }
}
