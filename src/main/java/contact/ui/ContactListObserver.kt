/*
 * Applies a ContactResponse to ContactActivity. On a true status, non-null contacts replace the
 * adapter's items, followed by a full refresh. Otherwise any message is shown as a toast.
 */
package contact.ui

import app.image.showToast
import app.model2.ContactResponse
import th.or.evtetix.tkread.features.contact.ContactActivity

internal class ContactListObserver(
        val activity: ContactActivity
) : (ContactResponse?) -> Unit {

    override fun invoke(it: ContactResponse?) {
        // A null response or a false or null status takes the else branch. A null message shows
        // nothing.
        if (it?.status == true) {
            it.data?.let {

                it.contact?.let {
                    activity.contactAdapter.items.run { clear(); addAll(it.filterNotNull()) }
                    activity.contactAdapter.notifyDataSetChanged()
                }

            }
        } else
            it?.message?.let { activity.showToast(msgString = it) }
    }
}
