/*
 * Hides the row's unLoginBannerLayout for guest users and shows it for everyone else, doing
 * nothing when the row has no such view; BannerVisibility exposes this as a static.
 */
package app.ui.helpers

import th.or.evtetix.tkread.R
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.preferences.AppPreferences

fun updateBannerVisibility(viewHolder: RecyclerView.ViewHolder) {
    val bannerLayout = viewHolder.itemView.findViewById<View>(R.id.unLoginBannerLayout) ?: return

    if (AppPreferences.isGuestUser) {
        bannerLayout.visibility = View.GONE
    } else {
        bannerLayout.visibility = View.VISIBLE
    }
}

object BannerVisibility {
    @JvmStatic
    fun updateBannerVisibility(viewHolder: RecyclerView.ViewHolder) = app.ui.helpers.updateBannerVisibility(viewHolder)
}
