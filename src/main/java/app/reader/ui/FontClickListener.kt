package app.reader.ui

import android.view.View

/** A font row's click: hands the row's font to the font list's listener. */
internal class FontClickListener(
    private val holder: FontListAdapter.FontViewHolder,
    private val font: String
) : View.OnClickListener {
    override fun onClick(view: View?) {
        holder.listener.onFontSelected(font)
    }
}
