/*
 * Turns contributor roles into labels and fills a content page's licence text, licence layout and
 * rent button. The Fragment extensions check isAdded first, so they do nothing or return null once
 * the fragment is detached. bindRentalState hands the rent button's text to
 * ButtonBinder.updateButtonState.
 */
package app.extensions

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.audiobook2.License
import app.content.model.ContentModel
import app.flow.ContentDetailsMapper
import app.ui.helpers.AppDialogs
import model.ContributorRole
import th.or.evtetix.tkread.R

/** The role's label in a book's contributor list; empty when there is none. */
fun getAudioBookText(fragment: Fragment, role: ContributorRole): String = AppDialogs.roleLabel(fragment.requireContext(), role) ?: ""

/**
 * Returns null when the fragment is detached or when the host activity is not an
 * AppCompatActivity.
 */
fun Fragment.contributorRoleText(role: ContributorRole): String? {
    if (!isAdded)
        return null
    val activity = activity as? AppCompatActivity
    return if (activity != null) {
        AppDialogs.contributorRoleLabel(activity, role)
    } else null
}

fun Fragment.bindRentalState(content: ContentModel, licenses: List<License>?) {
    if (!isAdded)
        return
    try {
        // Views are looked up with safe calls, so a missing view or a null root view is skipped
        // rather than failing.
        val textView = view?.findViewById<TextView>(R.id.license_text)
        val licenseLayout = view?.findViewById<LinearLayout>(R.id.license_layout)
        val rentBtn = view?.findViewById<Button>(R.id.btn_rent)

        // Free content shows a fixed label and hides both the licence layout and the rent button.
        if (content.licenseType == "Free") {
            textView?.text = "ไม่จำกัด"
            licenseLayout?.visibility = View.GONE
            rentBtn?.visibility = View.GONE
        } else {
            licenseLayout?.visibility = View.VISIBLE
            textView?.text = ContentDetailsMapper.formatLicenseText(content)
            if (isAdded) {
                try {
                    view?.findViewById<Button>(R.id.btn_rent)?.apply {
                        // The rent button is shown only when the content has a sample file.
                        if (!content.fileSample.isNullOrEmpty()) {
                            visibility = View.VISIBLE
                            ButtonBinder.updateButtonState(this, content, licenses)
                        } else visibility = View.GONE
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
