/*
 * Shows a message row: the text goes into the row's R.id.text view in light grey, with an
 * empty-state icon above it, and nothing happens if that view is absent.
 */
package app.filter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R

class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun showMessage(message: String) {
        (itemView.findViewById<View>(R.id.text) as TextView?)?.let { textView ->
            textView.text = message
            textView.setTextColor(Color.LTGRAY)
            // If setting the drawable throws, the failure is logged and the text and color already
            // set stay.
            try {
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.ic_empty_message,
                    0,
                    0,
                )
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }
}
