/*
 * Dispatches on key so one function type serves four observers: key 1 handles the OTP email update
 * result, key 2 runs the target as a no-argument function, key 0 switches MainActivity between its
 * banner and hidden loading, and any other key rebuilds the shelf's recently read section from a
 * license list. Each branch casts target and value to the types its key expects, so a key paired
 * with the wrong target fails with a cast error. The secondary constructor fixes key 1 for
 * OtpActivity.
 */
package app.callbacks

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.image.showToast
import app.model.SectionItem
import app.preferences.AppPreferences
import app.audiobook2.License as RecentReadItem
import app.session.Resource
import app.shelf.MemberShelfFragment
import app.shelf.ReverseLastReadingComparator as ReverseFieldPComparator
import app.shelf.ShelfListRefresher
import kotlin.Function0 as h_2
import login.MemberData
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.features.otp.OtpActivity

class MainMultiCallback(
    private val key: Int,
    private val target: Any
) : (Any?) -> Unit {
    /** The OTP screen's email result observer (key 1). */
    constructor(activity: OtpActivity) : this(1, activity)

    override fun invoke(value: Any?) {
        when (key) {
            1 -> {
                val resource = value as Resource<*>?
                val success = resource?.isSuccess == true
                val activity = target as OtpActivity

                // On success the user token is saved under pref_access_token, then a confirmation
                // toast shows and the screen closes with RESULT_OK; a success carrying no token
                // does nothing.
                if (success) {
                    (resource.data as MemberData?)?.userToken?.let { token ->
                        AppPreferences.putString2(
                            "pref_access_token",
                            token
                        )
                        activity.showToast("อัปเดตข้อมูลเรียบร้อย")
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                } else {
                    // On failure, a message is shown only if the resource carries one.
                    resource?.message?.let { message ->
                        activity.showToast(message)
                    }
                }
            }
            2 -> {
                (target as h_2<*>).invoke()
            }
            // A true value shows the banner through showBannerIfNotHome; false hides the loading
            // view.
            0 -> {
                val showing = value as Boolean
                val activity = target as MainActivity
                if (showing) {
                    activity.showBannerIfNotHome()
                } else {
                    activity.hideLoading()
                }
            }
            else -> {
                (value as List<RecentReadItem>?)?.let { contentList ->
                    val fragment = target as MemberShelfFragment

                    // A null list leaves the shelf untouched, while an empty one removes the
                    // section.
                    if (contentList.isNotEmpty()) {
                        // Licenses are ordered by ReverseFieldPComparator and each is turned into
                        // an entity for the slide section.
                        val sortedList = contentList.sortedWith(ReverseFieldPComparator())
                        val items = sortedList.map { it.toEntity() }

                        val sectionItem = SectionItem(
                            sectionTitle = "อ่านล่าสุด",
                            sectionData = items,
                            sectionType = "STYLE_SLIDE_RECENTLY_READ",
                            displayType = "STYLE_SLIDE_RECENTLY_READ"
                        )

                        // The section is handed to the adapter along with a ShelfListRefresher for
                        // this fragment, then the list scrolls back to position 0.
                        fragment.adapter.insertRecentlyReadItem(
                            sectionItem,
                            ShelfListRefresher(fragment)
                        )
                        (fragment.binding.listView as RecyclerView).scrollToPosition(0)
                    } else {
                        fragment.adapter.removeRecentlyReadItem()
                    }
                }
            }
        }
    }
}
