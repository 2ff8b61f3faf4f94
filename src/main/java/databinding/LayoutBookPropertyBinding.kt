/*
 * Inflates the format, size and language rows into a given container, appends them to it, and
 * returns typed references to their label and value views.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import th.or.evtetix.tkread.R

/**
 * The file properties block of the book details screen (layout layout_book_property), inflated
 * into and attached to its container.
 */
class LayoutBookPropertyBinding(
    val root: LinearLayout,
    val formatLabel: TextView,
    val formatText: TextView,
    val sizeLabel: TextView,
    val sizeText: TextView,
    val languageLabel: TextView,
    val languageText: TextView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): LayoutBookPropertyBinding {
            // attachToRoot false still lets the parent supply layout params from the XML. The
            // explicit addView then appends root as the container's last child, so each call adds
            // another block.
            val root = inflater.inflate(R.layout.layout_book_property, parent, false) as LinearLayout
            parent.addView(root)
            return LayoutBookPropertyBinding(
                root,
                root.findViewById(R.id.book_property_format_label),
                root.findViewById(R.id.book_property_format_text),
                root.findViewById(R.id.book_property_size_label),
                root.findViewById(R.id.book_property_size_text),
                root.findViewById(R.id.book_property_language_label),
                root.findViewById(R.id.book_property_language_text)
            )
        }
    }
}
