/*
 * Has two roles, chosen by kind. With kind 0, target must be the NotificationActivity and value a
 * StatusResponse: status true clears the adapter's list, while any other status shows the message
 * as a toast if one is present. With any other kind, target must be a Retrofit Call, which is
 * cancelled, and value is cast to Throwable. Casts that do not match these types throw
 * ClassCastException.
 */
package app.notification

import app.image.showToast
import app.session.StatusResponse
import retrofit2.Call
import th.or.evtetix.tkread.features.notification.NotificationActivity

class ResultHandler(val kind: Int, val target: Any) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        if (0 == kind) {
            val value_ = value as StatusResponse?
            if (value_ != null) {
                val activity = target as NotificationActivity
                if (value_.status == true) {
                    with(activity.notificationAdapter) {
                        // After clearing, getItemCount returns 1, so the full refresh shows the
                        // no_content placeholder row.
                        items.clear()
                        notifyDataSetChanged()
                    }
                } else if (null != value_.message) {
                    activity.showToast(value_.message)
                }
            }
        } else {
            val value_ = value as Throwable?
            val call = target as Call<*>
            call.cancel()
        }
    }

}
