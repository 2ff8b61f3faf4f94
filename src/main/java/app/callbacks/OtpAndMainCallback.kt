/*
 * Serves three observers through one function type, chosen by kind: kind 0 opens a category
 * content list on MainActivity from a related-content response, kind 1 handles the OTP phone
 * update result, and any other kind mirrors a loading flag onto BookedContentFragment's swipe
 * refresh spinner. Each branch casts fragment to the type its kind expects, so a mismatched pair
 * fails with a cast error. The secondary constructor fixes kind 1 for OtpActivity.
 */
package app.callbacks

import android.app.Activity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.booking.list.BookedContentFragment
import app.content.model.ContentModel
import app.extensions.openContentList
import app.image.showToast
import app.model2.ContentRelated
import app.preferences.AppPreferences
import app.session.Resource
import login.MemberData
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.features.otp.OtpActivity

class OtpAndMainCallback(
    private val kind: Int,
    private val fragment: Any
) : (Any?) -> Unit {
    /** The OTP screen's phone result observer (kind 1). */
    constructor(activity: OtpActivity) : this(1, activity)

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                (value as Resource<*>?)?.let { response ->
                    if (response.isSuccess == true) {
                        // Null entries are dropped; missing response data or a missing subcategory
                        // list leaves this null.
                        var subcategories: List<ContentModel>? = null
                        (response.data as ContentRelated?)?.let { contentRelated ->
                            subcategories = contentRelated.subcategory?.filterNotNull()
                        }

                        val contentList = subcategories
                        val activity = fragment as MainActivity

                        // Only a non-empty list opens the screen, titled by the first item's
                        // categoryName, which must be non-null or this throws; an empty or missing
                        // list does nothing.
                        if (contentList != null && contentList.isNotEmpty()) {
                            activity.openContentList(
                                title = contentList.first().categoryName!!,
                                segmentType = "STYLE_CATEGORY_BOOK",
                                presets = ArrayList(contentList),
                                result = activity.filteredSearchLauncher
                            )
                        }
                    } else {
                        // A null value skips both branches; a failure shows its message only if
                        // one is present.
                        response.message?.let { message ->
                            (fragment as MainActivity).showToast(message)
                        }
                    }
                }
            }
            1 -> {
                val resource = value as Resource<*>?
                val success = resource?.isSuccess == true
                val activity = fragment as OtpActivity

                // On success the token replaces the stored access token before the toast, the
                // RESULT_OK result and finish; a success with no token does nothing.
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
                    resource?.message?.let { message ->
                        activity.showToast(message)
                    }
                }
            }
            else -> {
                // A null value counts as not loading, so the spinner is turned off.
                val isLoading = (value as Boolean?) == true
                // binding is asserted non-null, so a call while it is null throws.
                val binding = (fragment as BookedContentFragment).binding!!

                if (isLoading) {
                    val swipeLayout: SwipeRefreshLayout = binding.swipeRefresh
                    swipeLayout.isRefreshing = true
                } else {
                    val swipeLayout: SwipeRefreshLayout = binding.swipeRefresh
                    swipeLayout.isRefreshing = false
                }
            }
        }
    }
}
