/*
 * Fetches the video progress for one content id and hands its chapter path to a callback. The
 * loading flag is set on the main dispatcher first. The request and the callback both run on the
 * caller's dispatcher. The callback gets null when the request throws, when the error body cannot
 * be parsed, or when the response has no data.
 */
package app.library.details

import app.image.parseFromReader
import app.model2.GetChapterPath
import app.reader.createProgressApi
import app.session.Resource
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ChapterPathCoroutine(private val contentId: String, private val callback: ContentDetailsViewModel.GetVideoDetailsCallback?, private val viewModel: ContentDetailsViewModel) {
    suspend fun execute(){
        withContext(Dispatchers.Main) {
            ChapterPathStartedAction(viewModel).execute()
        }

        val res = ObjectRef<Resource<GetChapterPath>>()
        res.element = Resource()
        try{
            val request = createProgressApi().getProgress("video", contentId, null)
            if (request.isSuccessful) {
                res.element = request.body()!!
            } else {
                val errorBody = request.errorBody()
                if (errorBody != null) {
                    val s = parseFromReader<GetChapterPath>(errorBody.charStream())
                    if (s != null) {
                        res.element = s
                    }
                }
            }

        }catch (e: Throwable){
            e.printStackTrace()
            res.element!!.setError(e.message)
        }finally {
            // Runs on every outcome; callback must be non-null or !! throws here.
            callback!!.onResult(res.element!!.data?.chapterPath)
        }
    }
}
