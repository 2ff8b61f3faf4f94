// The coroutine helper at the end of this file works on kotlinx.coroutines internals.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.helpers

import th.or.evtetix.tkread.R
import android.content.Context
import app.base.BaseActivity
import app.content.model.ContentModel
import app.image.formatBuddhistDate
import app.onboarding.ui.OnboardingCallbacks
import app.dialogs.ConfirmDialog
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState
import model.ContributorRole
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Reads a speed label as a multiplier: "normal" in any case gives 1.0, otherwise every x or X is
 * removed and the rest is parsed, so "1.5x" gives 1.5f and "x2" gives 2.0f.
 */
fun String.parseSpeed(): Float {
    try {
        if (equals("normal", ignoreCase = true)) {
            return 1.0f
        }
        val cleaned = this.replace("x", "").replace("X", "")
        return cleaned.toFloat()
    } catch (t: Throwable) {
        t.printStackTrace()
        return 1.0f
    }
}

/**
 * Picks the label by the role's ordinal from the contributor_role_label array, so the array has to
 * follow the enum's declaration order; an ordinal past the array's end gives null.
 */
fun contributorRoleLabel(context: Context, role: ContributorRole): String? {
    try {
        val roles = context.resources.getStringArray(R.array.contributor_role_label)
        val index = role.ordinal
        if (index in roles.indices) {
            return roles[index]
        }
        return null
    } catch (t: Throwable) {
        t.printStackTrace()
        return null
    }
}

fun Context.showRentDialog(name: String, timestamp: Long, extra: String?, type: String, content: ContentModel?, onConfirm: () -> Unit) {
    try {
        // The title follows the exact type string; any other value, including a differently cased
        // one such as "Video", gets the book title.
        val title = when (type) {
            "audioBook" -> getString(R.string.rent_audio_title)
            "magazine" -> getString(R.string.rent_magazine_title)
            "podcast" -> getString(R.string.rent_podcast_title)
            "video" -> getString(R.string.rent_video_title)
            else -> getString(R.string.rent_book_title)
        }

        // The timestamp is formatted by formatBuddhistDate with this pattern and then filled into
        // rent_message together with name.
        val formattedDate = timestamp.formatBuddhistDate("d MMM yyyy HH:mm น.")
        var message = getString(R.string.rent_message, name, formattedDate)

        // Each addition sits after a blank line, extra first and then the near-expiry notice, so
        // both can appear.
        if (extra != null) {
            message += "\n\n$extra"
        }

        // The notice is added only when content is non-null and its rentalStatus equals
        // nearExpire; a null content skips it.
        if (content?.rentalStatus == "nearExpire") {
            message += "\n\n(ระยะเวลายืมสั้นกว่าปกติเนื่องจากสื่อกำลังหมดอายุ หากหมดอายุก่อนกำหนดคืน คุณจะได้รับสิทธิ์จองอันดับที่ 1)"
        }

        ConfirmDialog().show(this, title, message, getString(R.string.dialog_rent), getString(R.string.dialog_cancel), onConfirm)
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

fun BaseActivity.showBookingDialog(message: String, onConfirm: () -> Unit) {
    try {
        ConfirmDialog().show(this, getString(R.string.dialog_booking_content_header), message, getString(R.string.dialog_ok), getString(R.string.dialog_cancel), onConfirm)
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

fun BaseActivity.showCancelBookingDialog(message: String, onConfirm: () -> Unit) {
    try {
        ConfirmDialog().show(this, getString(R.string.dialog_cancel_booking_header), message, getString(R.string.dialog_ok_cancel_booking), getString(R.string.dialog_cancel), onConfirm)
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

/**
 * Takes the Context as a plain parameter rather than as a receiver, unlike the other dialog
 * helpers.
 */
fun showDeviceFullDialog(context: Context, onConfirm: () -> Unit) {
    try {
        ConfirmDialog().show(context, "อุปกรณ์เต็ม", "ต้องการลบอุปกรณ์หรือไม่", context.getString(R.string.dialog_ok), context.getString(R.string.dialog_cancel), onConfirm)
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

fun BaseActivity.showDownloadConfirmDialog(message: String, onConfirm: () -> Unit) {
    try {
        ConfirmDialog().show(this, "คุณต้องการดาวน์โหลดตัวอย่างหรือไม่", message, getString(R.string.dialog_ok), getString(R.string.dialog_cancel), onConfirm)
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

fun Context.showForceLogoutDialog(onConfirm: () -> Unit) {
    try {
        val title = getString(R.string.dialog_title_force_logged_out)
        val message = getString(R.string.dialog_description_force_logged_out)
        // Unlike the other helpers, this one goes through ConfirmDialog.showAlert with cancelable
        // false and wraps onConfirm in OnboardingCallbacks instead of passing it directly.
        ConfirmDialog.showAlert(this, title, message, cancelable = false, iconResId = R.font.font_onboarding_dialog, onClick = OnboardingCallbacks(onConfirm))
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

fun Context.showRemoveFileDialog(title: String, onConfirm: () -> Unit) {
    try {
        ConfirmDialog().show(this, "คุณต้องการลบไฟล์", title, getString(R.string.dialog_remove_file), getString(R.string.dialog_cancel), onConfirm)
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

fun Context.showRemoveNotificationDialog(isRemove: Boolean, onConfirm: () -> Unit) {
    try {
        // isRemove true (the inbox title) asks about all notifications; false (a row's button) about one.
        val message = if (isRemove) getString(R.string.delete_all_notifications) else getString(R.string.delete_notification)
        ConfirmDialog().show(this, getString(R.string.dialog_title_remove_notification), message, getString(R.string.dialog_remove), getString(R.string.dialog_cancel), onConfirm)
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

fun Context.showReturnDialog(title: String, itemName: String?, onConfirm: () -> Unit) {
    try {
        val message = "คุณต้องการคืน" + itemName
        // Here the built question fills the first text slot and title the second, and the first
        // button label is return_item_detail_title followed by itemName.
        ConfirmDialog().show(this, message, title, getString(R.string.return_item_detail_title) + itemName, getString(R.string.dialog_cancel), onConfirm)
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

/**
 * The dialogs above under the names callers use on an object (from Kotlin and Java).
 */
object AppDialogs {
    @JvmStatic
    fun parseSpeed(speed: String): Float = speed.parseSpeed()

    /**
     * The package-qualified name is required: an unqualified call inside the object resolves to
     * this member, which has the same signature, and would recurse forever.
     */
    @JvmStatic
    fun contributorRoleLabel(context: Context, role: ContributorRole): String? = app.ui.helpers.contributorRoleLabel(context, role)

    /**
     * A second name for the same lookup as contributorRoleLabel.
     */
    @JvmStatic
    fun roleLabel(context: Context, role: ContributorRole): String? = app.ui.helpers.contributorRoleLabel(context, role)

    @JvmStatic
    fun showRentDialog(context: Context, name: String, timestamp: Long, extra: String?, type: String, content: ContentModel?, onConfirm: () -> Unit) =
        context.showRentDialog(name, timestamp, extra, type, content, onConfirm)

    @JvmStatic
    fun showForceLogoutDialog(context: Context, onConfirm: () -> Unit) = context.showForceLogoutDialog(onConfirm)

    /** An auth error code gets the forced logout dialog. */
    @JvmStatic
    fun showAuthErrorDialog(context: Context, onConfirm: () -> Unit) = context.showForceLogoutDialog(onConfirm)

    /** A special error code (isSpecialCode) gets the forced logout dialog. */
    @JvmStatic
    fun showSpecialCodeDialog(context: Context, onConfirm: () -> Unit) = context.showForceLogoutDialog(onConfirm)

    /**
     * Qualified for the same reason as contributorRoleLabel, since the top-level function has
     * exactly this member's signature.
     */
    @JvmStatic
    fun showDeviceFullDialog(context: Context, onConfirm: () -> Unit) = app.ui.helpers.showDeviceFullDialog(context, onConfirm)

    /** Asks to remove all notifications (isRemove) or one. */
    @JvmStatic
    fun showConfirmDialog(context: Context, isRemove: Boolean, onConfirm: () -> Unit) = context.showRemoveNotificationDialog(isRemove, onConfirm)

    /** Asks to return the title; itemName is the content type's label. */
    @JvmStatic
    fun showConfirmDialog(context: Context, title: String, itemName: String?, onConfirm: () -> Unit) = context.showReturnDialog(title, itemName, onConfirm)

    /**
     * The same dialog as the four-argument showConfirmDialog overload.
     */
    @JvmStatic
    fun confirmReturn(context: Context, title: String, itemName: String?, onConfirm: () -> Unit) = context.showReturnDialog(title, itemName, onConfirm)

    /** Asks to remove the downloaded file of the title. */
    @JvmStatic
    fun showTitleDialog(context: Context, title: String, onConfirm: () -> Unit) = context.showRemoveFileDialog(title, onConfirm)

    @JvmStatic
    fun confirmBooking(activity: BaseActivity, title: String, onConfirm: () -> Unit) = activity.showBookingDialog(title, onConfirm)

    @JvmStatic
    fun confirmCancelBooking(activity: BaseActivity, title: String, onConfirm: () -> Unit) = activity.showCancelBookingDialog(title, onConfirm)

    /** Joining the waiting list is a booking. */
    @JvmStatic
    fun confirmWaitingList(activity: BaseActivity, title: String, onConfirm: () -> Unit) = activity.showBookingDialog(title, onConfirm)
}

// Runs the block in place on this coroutine; returns its result, or COROUTINE_SUSPENDED when it suspends or waits for children.
@Suppress("UNCHECKED_CAST")
internal fun <T> ScopeCoroutine<T>.startUndispatchedOrReturn(receiver: ScopeCoroutine<T>, block: suspend ScopeCoroutine<T>.() -> T): Any? {
    // The block is cast to a two-argument function and invoked with this coroutine as its
    // continuation, so it starts on the current thread with no dispatch; a throw during that first
    // run becomes a CompletedExceptionally result.
    val result: Any? = try {
        (block as Function2<ScopeCoroutine<T>, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (t: Throwable) {
        // false is the handled flag: the exception has not yet been handled.
        CompletedExceptionally(t, false)
    }
    var outcome: Any? = COROUTINE_SUSPENDED
    // If the block suspended, the coroutine completes later through its continuation, and the
    // caller gets COROUTINE_SUSPENDED.
    if (result !== COROUTINE_SUSPENDED) {
        // makeCompletingOnce hands the result to the job; it returns COMPLETING_WAITING_CHILDREN
        // while child jobs still run, and then completion finishes later and the caller suspends
        // too.
        val state = makeCompletingOnce(result)
        if (state !== COMPLETING_WAITING_CHILDREN) {
            // A failed final state is rethrown to the caller, whether the failure came from the
            // block itself or from a child.
            if (state is CompletedExceptionally) {
                throw state.cause
            }
            // unboxState removes the internal box that kotlinx.coroutines puts around values that
            // look like incomplete states, giving the block's plain result.
            outcome = state.unboxState()
        }
    }
    return outcome
}
