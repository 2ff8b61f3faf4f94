/*
 * Loads details for one book from the store API and passes them to the view model. A started
 * action runs on the main dispatcher first. The request then runs on the caller's dispatcher. The
 * finished action always runs on main in the finally block, with whatever Resource was built by
 * then.
 */
package app.library.details

import app.image.parseFromReader
import app.model2.ContentDetails
import app.session.Resource
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import store.api.createStoreApi

internal class BookDetailsCoroutine(private val bookId: String, private val viewModel: ContentDetailsViewModel) {
    suspend fun execute(){
        withContext(Dispatchers.Main) {
            BookDetailsStartedAction(viewModel, bookId).execute()
        }

        // Boxed so the finally block passes on the last assigned Resource. It starts as an empty
        // Resource, so the finished action never receives null.
        val res = ObjectRef<Resource<ContentDetails>>()
        res.element = Resource()
        try{
            val request = createStoreApi().getEbookDetail(bookId)
            if (request.isSuccessful) {
                res.element = request.body()!!
            } else {
                val errorBody = request.errorBody()
                if (errorBody != null) {
                    // A failed response may still carry a Resource in its error body; if parsing
                    // yields null, the empty Resource is kept.
                    val s = parseFromReader<ContentDetails>(errorBody.charStream())
                    if (s != null) {
                        res.element = s
                    }
                }
            }
        }catch (e: Throwable){
            e.printStackTrace()
            res.element!!.setError(e.message)
        }finally {
            withContext(Dispatchers.Main) {
                BookDetailsFinishedAction(viewModel, res).execute()
            }
        }
    }
}
