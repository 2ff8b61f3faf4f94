/*
 * Keeps a JSON list of favourite flags in shared preferences and syncs each change to the server
 * in the background. setFavourite updates a cached entry, marks it unsent with a post timestamp of
 * 0, and rewrites the stored JSON. updateRemoteFavouriteState calls the add or remove endpoint on
 * an IO coroutine and, on success, updateSaveTimestamp stamps that entry's postTimestamp.
 * processPendingFavourites resends every entry still at 0. Every write replaces the whole model
 * under the one key, and timestamps are epoch seconds.
 */
package app.files

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcelable
import app.preferences.AppPreferences
import app.reader.progressApi
import app.request.FavouriteContentRequestBody
import json.JsonParser
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

object FavouriteCache {
    /**
     * One flag per content id. postTimestamp is 0 while the change is pending and otherwise holds
     * when the server accepted it. saveTimestamp is when the flag last changed locally.
     */
    @Parcelize
    data class CacheFavorite constructor(
        @SerializedName("contentId")
        var contentId: String,
        @SerializedName("contentType")
        var contentType: String,
        @SerializedName("isFavourite")
        var isFavourite: Boolean,
        @SerializedName("postTimestamp")
        var postTimestamp: Long,
        @SerializedName("saveTimestamp")
        var saveTimestamp: Long,
    ) : Parcelable {
        /** A new entry, not yet posted, saved at updatedAt (epoch seconds). */
        constructor(contentId: String, contentType: String, isFavorite: Boolean, updatedAt: Long) : this(contentId, contentType, isFavorite, 0, updatedAt)
    }

    /**
     * Both the list and its items are nullable, and readers skip null entries.
     */
    @Parcelize
    data class CacheFavouriteModel constructor(
        @SerializedName("favourites")
        var favourites: List<CacheFavorite?>?,
    ) : Parcelable

    /**
     * Gives null instead of throwing when the store can't be opened. The file name is built from
     * the package name.
     */
    fun getPreferences(context: Context) = try {
        context
            .getSharedPreferences(
                context.packageName + ".favourite-contents-preference",
                Context.MODE_PRIVATE,
            )
    } catch (er: Throwable) {
        er.printStackTrace()
        null
    }

    /**
     * Gives null if the store can't be opened or the stored text fails to parse.
     */
    fun loadCache(context: Context) = try {
        getPreferences(
            context = context,
        )
            ?.getString(
                "pref_favourite_content",
                "",
            )
            ?.let {
                JsonParser()
                    .fromJson(
                        CacheFavouriteModel::class.java,
                        it,
                    )
            }
    } catch (er: Throwable) {
        er.printStackTrace()
        null
    }

    fun pushRemoteFavourite(contentType: String, contentId: String, isFavourite: Boolean) = updateRemoteFavouriteState(contentType, contentId, isFavourite)

    fun updateRemoteFavouriteState(
        contentType: String,
        contentId: String,
        isFavourite: Boolean,
    ) {
        // Each call starts a new scope not tied to any lifecycle and returns at once. A failure is
        // only printed, which leaves the entry at postTimestamp 0 so a later
        // processPendingFavourites retries it.
        CoroutineScope(IO)
            .launch {
                try {
                    val request_body = FavouriteContentRequestBody(
                        contentType = contentType,
                        contentId = contentId,
                    )

                    val api_result = if (isFavourite) {
                        progressApi.addToFavourite(request_body)
                    } else {
                        progressApi.removeFromFavourites(request_body)
                    }

                    // Only a successful response marks the entry as sent.
                    if (api_result.isSuccessful()) {
                        updateSaveTimestamp(
                            contentId = contentId,
                        )
                    }
                } catch (er: Throwable) {
                    er.printStackTrace()
                }
            }
    }

    fun setFavourite(
        preferences: SharedPreferences,
        model: CacheFavouriteModel,
        contentId: String,
        isFavourite: Boolean,
    ) {
        try {
            model.favourites?.run {
                // Only an entry already in the list is changed. An unknown content id adds
                // nothing, but the model is still written back below.
                val targetCacheFavourite = find {
                    it?.contentId == contentId
                }

                // A post timestamp of 0 marks a change not yet sent to the server.
                targetCacheFavourite
                    ?.also {
                        it.postTimestamp = 0
                        it.saveTimestamp = System.currentTimeMillis() / 1000
                        it.isFavourite = isFavourite
                    }
            }

            // Serialises the whole model, so entries other than the target are rewritten
            // unchanged.
            JsonParser()
                .toJson(
                    model,
                )
                .also {
                    preferences.edit().putString(
                        "pref_favourite_content",
                        it,
                    ).apply()
                }
        } catch (er: Throwable) {
            er.printStackTrace()
        }
    }

    /**
     * Concurrent background requests each read, modify and write the store here, and the lock on
     * the object runs those steps one call at a time.
     */
    @Synchronized
    fun updateSaveTimestamp(
        contentId: String,
    ) {
        try {
            // Uses the app-wide context because this runs from a coroutine that has none of its
            // own.
            val context = AppPreferences.getContext()

            loadCache(
                context = context,
            )
                ?.takeIf {
                    // Skips the write entirely when the stored model has no list.
                    it.favourites != null
                }
                ?.run {
                    val targetCacheFavourite = favourites
                        ?.find {
                            it?.contentId == contentId
                        }

                    targetCacheFavourite?.apply {
                        postTimestamp = System.currentTimeMillis() / 1000
                    }

                    val new_json = JsonParser().toJson(
                        this,
                    )

                    getPreferences(
                        context = context,
                    )
                        ?.edit()
                        ?.putString(
                            "pref_favourite_content",
                            new_json,
                        )
                        ?.apply()
                }
        } catch (er: Throwable) {
            er.printStackTrace()
        }
    }

    /**
     * onFinished runs right after the requests are launched, not after they complete, and it also
     * runs when no cache could be loaded.
     */
    fun processPendingFavourites(
        context: Context,
        onFinished: () -> Unit,
    ) {
        loadCache(
            context = context,
        )
            ?.run {
                favourites
                    ?.filter {
                        // Null entries compare unequal to 0L and drop out here; filterNotNull only
                        // narrows the type.
                        it?.postTimestamp == 0L
                    }
                    ?.filterNotNull()
                    ?.forEach {
                        updateRemoteFavouriteState(
                            contentType = it.contentType,
                            contentId = it.contentId,
                            isFavourite = it.isFavourite,
                        )
                    }
            }

        onFinished.invoke()
    }
}
