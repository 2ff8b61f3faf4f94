package app.audiobook

import app.content.model.ContentModel
import app.extensions.RentalPrefs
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
import com.bumptech.glide.util.ByteBufferUtil
import com.google.gson.Gson
import store.api.createStoreApi

/**
 * Turns a resource's buffer into a ByteArray, and loads audiobook details from the local cache
 * when offline or from the store API when online.
 */
class AudiobookDetailsCache : ResourceTranscoder<GifDrawable, ByteArray> {

    override fun transcode(
        resource: GlideResource<GifDrawable>,
        options: Options
    ): GlideResource<ByteArray> {

        val buffer =
            resource.get().buffer

        // The backing array is reused, not copied, when it is writable and covers the whole
        // buffer; otherwise the bytes up to the limit are copied from position 0.
        val bytes: ByteArray = ByteBufferUtil.toBytes(buffer)

        return BytesResource(bytes)
    }

    /**
     * Offline, this returns null when nothing is cached or the cached entry fails to parse.
     * Online, a failed call with no parsable error body returns the empty Resource created below.
     */
    suspend fun loadDetails(
        contentId: String
    ): Resource<ContentDetails>? {

        var result: Resource<ContentDetails>? =
            Resource()

        // =========================
        // OFFLINE
        // =========================
        if (!AppPreferences.context.isNetworkConnected()) {

            var cached: Resource<ContentDetails>? = null

            // Any failure while reading or parsing is printed and leaves cached null, so the
            // offline path never throws.
            try {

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
                    Gson().fromJson(
                        string,
                        ContentModel::class.java
                    )

                if (contentModel != null) {

                    cached =
                        Resource(
                            data = ContentDetails(
                                contentData = contentModel,
                                relatedContent = null
                            )
                        )
                }

            } catch (throwable: Throwable) {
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

            responseBody
                ?.data
                ?.contentData
                ?.let { contentModel ->

                    RentalPrefs.saveAudiobookDetails(contentModel)
                }

            result = responseBody!!

        } else {

            val errorBody =
                response.errorBody()

            if (errorBody != null) {

                // If parsing yields null, result keeps its initial empty Resource.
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
