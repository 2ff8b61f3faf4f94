package app.request

import app.content.model.ContentModel
import c6.b_2

/**
 * watchProgress is non-null, so a body cannot be built without one.
 */
data class SaveWatchingProgressRequestBody(
    @b_2("watchProgress") val watchProgress: ContentModel.WatchProgress
)
