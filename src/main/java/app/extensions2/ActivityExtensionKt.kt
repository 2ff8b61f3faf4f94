/*
 * Shows two dialogs for a reader activity: a blocking error dialog when a book cannot be opened,
 * and a startup image popup driven by a shared-preference file. The error dialog cannot be
 * dismissed except by its close button, which finishes the activity. The popup appears only when a
 * non-empty image value is stored, and each showing records the current time in seconds in that
 * same file.
 */
package app.extensions2

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.preferences.AppPreferences
import app.reader.ui.StartupPopupDialog
import com.melnetec.ebookreader.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun handleOpenBookError(activity:Activity,t:Throwable?)
{
    t?.printStackTrace()
    try
    {
        // The dialog is built and shown on the main dispatcher, so this function can be called
        // from a background thread.
        CoroutineScope(Dispatchers.Main).launch()
        {
            val dialog=AlertDialog.Builder(activity).setTitle(activity.resources.getString(R.string.error_epub))
            dialog.setMessage(activity.resources.getString(R.string.check_connectivity_login))
            dialog.setCancelable(false)
            dialog.setPositiveButton(activity.resources.getString(R.string.close),{_,_-> activity.finish()})
            dialog.create().show()
        }
        return
    }
    catch (t:Throwable)
    {
        t.printStackTrace()
    }
}
fun showStartupPopup(activity: FragmentActivity) {

    try
    {
        val pref = AppPreferences.getContext()
                .getSharedPreferences("ebook-reader-startup-popup", Context.MODE_PRIVATE)

        // An empty stored string is mapped to null, so it counts as having no image and the popup
        // is skipped.
        val popupImage=pref.getString("pref_startup_popup_image","")
            ?.let{if(it.length>0) it else null}

        if(popupImage!=null)
        {
            val popupDialog= StartupPopupDialog()
            val args= Bundle()
            args.putString("dialog-popup-image",popupImage)
            popupDialog.arguments=args

            popupDialog.isCancelable=false

            popupDialog.show(activity.supportFragmentManager, StartupPopupDialog::class.java.simpleName)

            AppPreferences.getContext().getSharedPreferences("ebook-reader-startup-popup", Context.MODE_PRIVATE)
                    .edit()
                    .putLong("pref_popup_timestamp",System.currentTimeMillis()/1000)
                    .apply()
        }
    }
    catch (t:Throwable)
    {
        t.printStackTrace()
    }
}
