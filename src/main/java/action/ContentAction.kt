package action

import android.view.View
import android.widget.Button
import app.content.model.ContentModel

/** The read button before the shelf has loaded: shown only for content that has a licence. */
object ContentAction {
    fun bindButton(button: Button, content: ContentModel) {
        button.visibility = if (content.licenseId != null) View.VISIBLE else View.GONE
    }
}
