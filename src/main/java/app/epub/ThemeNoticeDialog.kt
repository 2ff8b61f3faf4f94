/*
 * Shows a themed notice dialog whose heading is the txt_end_of string followed by the given title,
 * with the message below it and one OK button. The dialog is built only when the activity has no
 * dialog showing. It is stored on the activity before it is shown, so running again while it is
 * open does nothing. The OK button takes the activity's primary color, and the text and box colors
 * follow the activity's current theme name.
 */
package app.epub

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.melnetec.ebookreader.R
import com.melnetec.ebookreader.epub.EpubActivity

class ThemeNoticeDialog(private val activity: EpubActivity, private val title: String, private val message: String): Runnable {

    override fun run() {
        // A stored dialog that is no longer showing counts as free, and a new dialog replaces it.
        if (activity.dialog == null || activity.dialog?.isShowing != true) {
            val inflater = LayoutInflater.from(activity)
            val view = inflater.inflate(R.layout.dialog_notice, null)
            val textViewTitle = view.findViewById<TextView>(R.id.textViewTitle)!!
            val textViewMessage = view.findViewById<TextView>(R.id.textViewMessage)!!
            val buttonOk = view.findViewById<Button>(R.id.buttonOk)!!
            val linearlayout_dialog = view.findViewById<LinearLayout>(R.id.linearlayout_dialog)!!

            linearlayout_dialog.setBackgroundResource(R.drawable.border_box)
            buttonOk.setBackgroundColor(Color.parseColor(activity.primaryColor))
            // The rounded drawable replaces the solid color set above, and it is tinted with
            // primaryColor only when that value is non-null.
            val drawableButton = activity.getDrawable(R.drawable.round_corner) as GradientDrawable
            activity.primaryColor?.also { drawableButton.setColor(Color.parseColor(it)) }
            buttonOk.background = drawableButton
            textViewTitle.text = "${activity.getString(R.string.txt_end_of)} $title"
            textViewMessage.text = message

            val dialog = AlertDialog.Builder(activity).setView(view).create()
            activity.dialog = dialog
            // A transparent window background lets the layout's bordered box form the visible
            // shape.
            activity.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            linearlayout_dialog.setBackgroundResource(R.drawable.border_box)
            // This is null when the border_box background is not a GradientDrawable, and then the
            // fills below are skipped.
            val drawableLayout = linearlayout_dialog.background as? GradientDrawable
            drawableLayout?.setColor(Color.parseColor("#FFFFFF"))

            // Theme strings are matched against the activity's theme method names; any other value
            // gets the default colors.
            when (activity.currentTheme) {
                "setThemeDark" -> {
                    textViewTitle.setTextColor(Color.parseColor("#EEEEEE"))
                    textViewMessage.setTextColor(Color.parseColor("#EEEEEE"))
                    drawableLayout?.setColor(Color.parseColor("#141414"))
                }
                "setThemeSepia" -> {
                    textViewTitle.setTextColor(Color.parseColor("#A98852"))
                    textViewMessage.setTextColor(Color.parseColor("#A98852"))
                    drawableLayout?.setColor(Color.parseColor("#FFEBC6"))
                }
                "setThemeBlue" -> {
                    textViewTitle.setTextColor(Color.parseColor("#C8C8C8"))
                    textViewMessage.setTextColor(Color.parseColor("#C8C8C8"))
                    drawableLayout?.setColor(Color.parseColor("#0B1723"))
                }
                else -> {
                    textViewTitle.setTextColor(Color.parseColor("#1D252C"))
                    textViewMessage.setTextColor(Color.parseColor("#1D252C"))
                    drawableLayout?.setColor(Color.parseColor("#FFFFFF"))
                }
            }
            buttonOk.setOnClickListener(DismissDialogClickListener(activity))
            activity.dialog?.show()
        }
    }
}
