/*
 * Declares a single callback that receives a content id, possibly null.
 */
package app.library.details

interface ContentIdCallback {
    fun onContentIdReceived(contentId: String?)
}
