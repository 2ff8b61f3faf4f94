/*
 * Ends a book details load: clears the loading flag, then publishes the boxed Resource as it
 * stands when execute runs.
 */
package app.library.details

import app.model2.ContentDetails
import app.session.Resource
import kotlin.jvm.internal.Ref.ObjectRef

internal class BookDetailsFinishedAction(private val viewModel: ContentDetailsViewModel, private val result: ObjectRef<Resource<ContentDetails>>) {
    fun execute(){
        viewModel.loading.value = false
        viewModel.contentDetails.value = result.element
    }
}
