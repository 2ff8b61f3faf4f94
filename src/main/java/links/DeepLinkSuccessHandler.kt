package links

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.PendingDynamicLinkData

/**
 * Hands the resolved dynamic link (null when the intent carried none) to the deep-link screen.
 */
class DeepLinkSuccessHandler(private val onLink: (PendingDynamicLinkData?) -> Unit) : OnSuccessListener<PendingDynamicLinkData?> {
    override fun onSuccess(data: PendingDynamicLinkData?) = onLink(data)
}
