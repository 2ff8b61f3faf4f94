package app.store.api

import app.model2.EncryptedContentUrl
import app.request.CreateEncryptedContentUrlRequestBody
import app.retrofit.ApiResponse
import app.session.Resource
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/** Asks the URL the server handed out (EncryptedContentData.requestURL) for the member's
 * encrypted copy of a content and its licence password. */
interface AccessStore {

    @POST
    suspend fun getEncryptedContentUrl(
        @Url url: String,
        @Body body: CreateEncryptedContentUrlRequestBody,
    ): ApiResponse<Resource<EncryptedContentUrl>>
}
