package app.services

import app.model2.EncryptedContentData
import app.model2.SyncLicensesData
import app.model2.UpdatedRentalStatus
import app.notifications.createRetrofit
import app.request.ReturnLicenseRequestBody
import app.request.SyncLicenseRequestBody
import app.session.Resource
import login.ReadingOptionsModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The bookshelf's calls: licence sync, return, content download and stored reading options. */
interface MemberApi {

    /** Asks for the content of a licence: a direct file URL for a sample, else the URL to request
     * the member's encrypted copy from. */
    @POST("license/content/{contentType}/{contentId}")
    suspend fun getRentableContent(
        @Path("contentType") contentType: String?,
        @Path("contentId") contentId: String?,
        @Body body: ReturnLicenseRequestBody,
    ): Response<Resource<EncryptedContentData>>

    @POST("license/return")
    suspend fun returnLicense(@Body body: ReturnLicenseRequestBody): Response<Resource<UpdatedRentalStatus>>

    @POST("license/sync")
    suspend fun syncLicenses(@Body body: SyncLicenseRequestBody): Response<Resource<SyncLicensesData>>

    /** The reading options stored for a licence. */
    @GET("progress/{contentType}/{contentId}/{licenseId}")
    suspend fun getPublisherContent(
        @Path("contentType") contentType: String?,
        @Path("contentId") contentId: String?,
        @Path("licenseId") licenseId: String?,
    ): Response<Resource<ReadingOptionsModel>>
}

fun createMemberApi(): MemberApi = createRetrofit().create(MemberApi::class.java)
