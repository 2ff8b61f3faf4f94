/*
 * Inflates the book details layout without a parent and binds its twenty-five child views, in
 * constructor order, to typed properties. The caller attaches root to the screen itself.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import th.or.evtetix.tkread.R

/**
 * Views of the book details screen (layout activity_book_details), as BookDetailsActivity uses them.
 */
class ActivityBookDetailsBinding(
    val root: FrameLayout,
    val actionButton: Button,
    val readButton: Button,
    val viewPager: ViewPager2,
    val actionPanel: View,
    val touchBlocker: View,
    val propertyContainer: FrameLayout,
    val coverImage: ImageView,
    val rootBackground: View,
    val writerLabel: TextView,
    val publisherLabel: TextView,
    val dateLabel: TextView,
    val pagesLabel: TextView,
    val borrowLabel: TextView,
    val descriptionText: TextView,
    val categoryLabel: TextView,
    val favoriteCheck: CheckBox,
    val rentalInfo: View,
    val titleText: TextView,
    val authorText: TextView,
    val publisherText: TextView,
    val categoryText: TextView,
    val dateText: TextView,
    val pagesText: TextView,
    val borrowCountText: TextView,
    val placeholderView: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityBookDetailsBinding {
            // With a null parent and no attach, the root's XML layout params are not applied here,
            // and the caller must put root on screen, for example with setContentView. The cast
            // fails if the layout's root is not a FrameLayout.
            val root = inflater.inflate(R.layout.activity_book_details, null, false) as FrameLayout
            // Arguments are positional: the second goes to actionButton, the third to readButton,
            // and so on. Two ids of the same view type swapped here would compile and bind the
            // wrong views. Each lookup feeds a non-null property, so an id missing from the layout
            // fails when the binding is built.
            return ActivityBookDetailsBinding(
                root,
                root.findViewById(R.id.book_details_action_button),
                root.findViewById(R.id.book_details_read_button),
                root.findViewById(R.id.book_details_view_pager),
                root.findViewById(R.id.book_details_action_panel),
                root.findViewById(R.id.book_details_touch_blocker),
                root.findViewById(R.id.book_details_property_container),
                root.findViewById(R.id.book_details_cover_image),
                root.findViewById(R.id.book_details_root_background),
                root.findViewById(R.id.book_details_writer_label),
                root.findViewById(R.id.book_details_publisher_label),
                root.findViewById(R.id.book_details_date_label),
                root.findViewById(R.id.book_details_pages_label),
                root.findViewById(R.id.book_details_borrow_label),
                root.findViewById(R.id.book_details_description_text),
                root.findViewById(R.id.book_details_category_label),
                root.findViewById(R.id.book_details_favorite_check),
                root.findViewById(R.id.book_details_rental_info),
                root.findViewById(R.id.book_details_title_text),
                root.findViewById(R.id.book_details_author_text),
                root.findViewById(R.id.book_details_publisher_text),
                root.findViewById(R.id.book_details_category_text),
                root.findViewById(R.id.book_details_date_text),
                root.findViewById(R.id.book_details_pages_text),
                root.findViewById(R.id.book_details_borrow_count_text),
                root.findViewById(R.id.book_details_placeholder_view)
            )
        }
    }
}
