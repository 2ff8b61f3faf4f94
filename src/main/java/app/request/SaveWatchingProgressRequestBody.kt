/*
 * Wraps one required ContentModel.WatchProgress, which Gson writes under the key watchProgress.
 */
package app.request

import app.content.model.ContentModel
import com.google.gson.annotations.SerializedName

data class SaveWatchingProgressRequestBody(
    @SerializedName("watchProgress") val watchProgress: ContentModel.WatchProgress
)
