/*
 * Replaces viewModel.entries with the response's banners, keeping only those whose mobile image
 * URL passes URLUtil.isValidUrl.
 */
package app.library.viewmodel

import android.webkit.URLUtil
import app.model2.BannerData
import app.session.Resource
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response
import app.model2.banners
import app.model2.image
import app.model2.mobile

/** Publishes the banners of [response] whose mobile image URL is valid. */
internal class BannerUrlFilter(
    private val viewModel: LibraryViewModel,
    private val response: Response<Resource<BannerData>>
) : suspend (CoroutineScope) -> kotlin.Unit {
  override suspend fun invoke(scope: CoroutineScope): kotlin.Unit {
    // The caller must pass a response with a body, since body()!! throws otherwise. Null data or
    // banners set entries to null.
    viewModel.entries.value =
        response.body()!!.data?.banners?.toMutableList()
            ?.filter { bannerData ->
              URLUtil.isValidUrl(bannerData.image?.mobile ?: "")
            }
  }
}
