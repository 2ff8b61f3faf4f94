/*
 * Shows a MainActivity toast with a Resource's message only when success is exactly false; a null
 * resource, a success of true or null, or a null message shows nothing.
 */
package app.callbacks

import app.image.showToast
import app.session.Resource
import th.or.evtetix.tkread.features.main.MainActivity

class MainErrorMessageHandler(private val activity: MainActivity) : Function1<Resource<*>?, Unit> {
    /* class app.callbacks.MainErrorMessageHandler */
    override fun invoke(resource: Resource<*>?) {

        if (resource != null && resource.success == false) {

            resource.message?.let { message ->

                activity.showToast(
                    msgString = message
                )
            }
        }
    }
}
