package app.callbacks

import app.base.BaseActivity

import app.favourite.FavouriteViewModel
import app.image.showToast
import th.or.evtetix.tkread.features.main.ContentListActivity

/**
 * The message is shown only while encodedContent holds null. A null message shows nothing.
 */
class ContentListErrorHandler(private val state: FavouriteViewModel, private val activity: BaseActivity) : Function1<String?, Unit> {
    /* class app.callbacks.ContentListErrorHandler */
    override fun invoke(str: String?) {

        val encodedContentDetails =
            state
                .encodedContent
                .value

        if (encodedContentDetails == null) {

            str?.let { message ->

                activity.showToast(
                    msgString =
                        message
                )
            }
        }
    }
}
