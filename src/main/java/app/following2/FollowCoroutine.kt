/*
 * Sends one follow request and reports the result through FollowingViewModel. Only one id field of
 * the body is set. For "category" or "subcategory" it is the album key, and for "writer" or
 * "publisher" it is the user key. Any other followKey sends all four as null. The loading flag
 * brackets the call, and the parsed StatusResponse is posted in every outcome. onSuccess runs only
 * when that response's status is true.
 */
package app.following2

import app.reader.createProgressApi
import app.request.FollowRequestBody
import app.session.StatusResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FollowCoroutine(
    albumKey: String,
    userKey: String,
    followKey: String,
    accessToken: String,
    viewModel: FollowingViewModel,
    onSuccess: (() -> Unit)?
) {
    withContext(Dispatchers.Main) {
        viewModel.loading.postValue(true)
    }
    // The empty default is what gets posted when the reply has neither a success body nor an error
    // body, or when the call throws.
    var statusResponse = StatusResponse()

    try {
        val postParams = FollowRequestBody(
            categoryId = albumKey.takeIf { followKey == "category" },
            subcategoryId = albumKey.takeIf { followKey == "subcategory" },
            writerId = userKey.takeIf { followKey == "writer" },
            publisherId = userKey.takeIf { followKey == "publisher" }
        )

        val json = createProgressApi()
            .postFollow(postParams = postParams)

        statusResponse = when {
            json.isSuccessful -> {
                json.body()!!
            }
            // For example, a failed reply with a JSON error body is parsed by Gson, so the
            // server's status and message reach the observer.
            json.errorBody() != null -> {
                val errorText = json.errorBody()!!.string()
                Gson().fromJson(errorText, StatusResponse::class.java)
            }
            else -> {
                statusResponse
            }
        }
    } catch (ex: Throwable) {
        ex.printStackTrace()
        statusResponse.message = ex.message
    } finally {
        // Because this runs after both success and failure, loading is reset and a followStatus
        // value is posted either way.
        withContext(Dispatchers.Main) {
            viewModel.followStatus.postValue(statusResponse)
            viewModel.loading.postValue(false)

            // Comparing with true treats a null status as failure.
            if (statusResponse.status == true) {
                onSuccess?.invoke()
            }
        }
    }
}
