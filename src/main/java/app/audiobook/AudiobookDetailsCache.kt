/*
 * Serves two unrelated jobs on a class with no state. As a Glide transcoder, it turns a
 * GifDrawable's GIF bytes into a byte-array resource. As a suspend loader, it fetches audiobook
 * details for a content ID, checking connectivity first. Offline it reads only the local
 * preferences cache. Online it calls the store API: on success it hands the body's content model
 * to saveAudiobookDetails and returns the body, and on an HTTP error it returns what
 * parseFromReader makes of the error body.
 */
package app.audiobook

import app.content.model.ContentModel
import app.extensions.saveAudiobookDetails
import app.image.isNetworkConnected
import app.image.parseFromReader
import app.model2.ContentDetails
import app.preferences.AppPreferences
import app.session.Resource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource as GlideResource
import com.bumptech.glide.load.resource.bytes.BytesResource
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import json.JsonParser
import store.api.createStoreApi
import java.nio.Buffer

class AudiobookDetailsCache : ResourceTranscoder<GifDrawable, ByteArray> {

    override fun transcode(
        resource: GlideResource<GifDrawable>,
        options: Options
    ): GlideResource<ByteArray> {

        // Taking a read-only view leaves the drawable's own buffer position and limit untouched
        // while the bytes are read.
        val buffer =
            resource.get().buffer.asReadOnlyBuffer()

        // The backing array is only reused when it is writable and covers the whole buffer
        val safeArray =
            if (!buffer.isReadOnly && buffer.hasArray()) {
                Triple(
                    buffer.array(),
                    buffer.arrayOffset(),
                    buffer.limit()
                )
            } else {
                null
            }

        val bytes: ByteArray

        if (safeArray != null && safeArray.second == 0 && safeArray.third == safeArray.first.size) {

            bytes = buffer.array()

        } else {

            // The copy reads through a further view, so resetting its position does not move
            // buffer.
            val readOnlyBuffer =
                buffer.asReadOnlyBuffer()

            // Sized to limit, not remaining, and read from index 0, so a 1024-byte limit gives a
            // 1024-byte array whatever the earlier position. position(0) is called through
            // java.nio.Buffer so it binds to the base-class method every runtime has, not the
            // ByteBuffer override of newer Java versions.
            bytes = ByteArray(readOnlyBuffer.limit())

            (readOnlyBuffer as Buffer).position(0)

            readOnlyBuffer.get(bytes)
        }

        return BytesResource(bytes)
    }

    suspend fun loadDetails(
        contentId: String
    ): Resource<ContentDetails>? {

        // Starts as an empty Resource, so an online HTTP error whose body is missing or unparsable
        // returns this default rather than null.
        var result: Resource<ContentDetails>? =
            Resource()

        // =========================
        // OFFLINE
        // =========================
        if (!isNetworkConnected(AppPreferences.context)) {

            // Stays null unless a cached model parses, so offline callers get null, not an empty
            // Resource, when nothing usable is stored.
            var cached: Resource<ContentDetails>? = null

            try {

                // The cache is a preferences file named after the package and keyed by content ID;
                // mode 0 is MODE_PRIVATE.
                val preferenceName =
                    "${AppPreferences.context.packageName}.cache-audiobook-details"

                val string =
                    AppPreferences.context
                        .getSharedPreferences(
                            preferenceName,
                            0
                        )
                        .getString(
                            contentId,
                            ""
                        )

                val contentModel: ContentModel? =
                    JsonParser().fromJson(
                        ContentModel::class.java,
                        string
                    )

                if (contentModel != null) {

                    // Offline results carry only the cached model, with no related content.
                    cached =
                        Resource(
                            data = ContentDetails(
                                contentData = contentModel,
                                relatedContent = null
                            )
                        )
                }

            } catch (throwable: Throwable) {
                // Any failure while reading or parsing is only logged, and cached stays null.
                throwable.printStackTrace()
            }

            result = cached

            return result
        }

        // =========================
        // ONLINE
        // =========================
        val response =
            createStoreApi()
                .getAudioBookDetail(contentId)

        if (response.isSuccessful) {

            val responseBody =
                response.body()

            // Only a non-null content model is saved; the whole body is returned either way.
            responseBody
                ?.data
                ?.contentData
                ?.let { contentModel ->

                    saveAudiobookDetails(contentModel)
                }

            result = responseBody!!

        } else {

            val errorBody =
                response.errorBody()

            if (errorBody != null) {

                // The error body is parsed into the same Resource type; a null parse keeps the
                // default set above.
                val errorResource: Resource<ContentDetails>? =
                    parseFromReader(errorBody.charStream())

                if (errorResource != null) {
                    result = errorResource
                }
            }
        }

        return result
    }
}
