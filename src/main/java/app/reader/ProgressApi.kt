/*
 * Declares a Retrofit service whose suspend methods each map one member endpoint to a request and
 * a typed reply. Path segments come from @Path arguments, bodies from the request body classes,
 * and paged lists take a lastEvaluatedKey from the previous page. Most calls return
 * retrofit2.Response around a Resource or StatusResponse envelope, so a caller checks both the
 * HTTP result and the envelope's own status. The exceptions are returnLicense and
 * requestEncryptedContent, which return ApiResponse.
 */
package app.reader

import app.model2.AddSampleResponseModel
import app.model2.BookingContentResponse
import app.model2.EncryptedContentData
import app.model2.FavoriteContent
import app.model2.FollowableModel
import app.model2.FollowedModel
import app.model2.GetBookingBookShelfResponseModel
import app.model2.GetChapterPath
import app.model2.LicensesHistory
import app.model2.RentalPeriod
import app.model2.RescheduleQueueResponse
import app.model2.UpdatedRentalStatus
import app.request.AddBookingContentRequestBody
import app.request.AddSampleLicenseRequestBody
import app.request.BorrowLicenseRequestBody
import app.request.CancelLicenseRequestBody
import app.request.DeleteContentSourceRequestBody
import app.request.FavouriteContentRequestBody
import app.request.FollowRequestBody
import app.request.RescheduleQueueLicenseRequestBody
import app.request.ReturnLicenseRequestBody
import app.request.SaveWatchingProgressRequestBody
import app.retrofit.ApiResponse
import app.session.Resource
import app.session.StatusResponse
import login.ReadingOptionsModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The member's licences, waiting list, follows, favourites and reading progress. Obtained through
 * createProgressApi(); every call carries the member's token (RequestInterceptor).
 */
interface ProgressApi {

    /**
     * Shares ReturnLicenseRequestBody with returnLicense and requestEncryptedContent. The reply
     * carries the title's updated rental status.
     */
    @POST("license/add")
    suspend fun addLicense(@Body body: ReturnLicenseRequestBody): Response<Resource<UpdatedRentalStatus>>

    @POST("license/sample")
    suspend fun addSampleLicense(@Body body: AddSampleLicenseRequestBody): Response<Resource<AddSampleResponseModel>>

    /**
     * Takes the same body as addSampleLicense and is a POST even though it only fetches the rental
     * period.
     */
    @POST("license/rentalPeriod")
    suspend fun getRentalPeriod(@Body body: AddSampleLicenseRequestBody): Response<Resource<RentalPeriod>>

    /**
     * Returns ApiResponse rather than Response, like requestEncryptedContent and unlike the other
     * calls here.
     */
    @POST("license/return")
    suspend fun returnLicense(@Body body: ReturnLicenseRequestBody): ApiResponse<Resource<UpdatedRentalStatus>>

    /** The first page sends neither key; the next pages send both from the previous page. */
    @GET("license/history")
    suspend fun getLicensesHistory(
        @Query("lastStatus") lastStatus: Int? = null,
        @Query("lastEvaluatedKey") lastEvaluatedKey: String? = null,
    ): Response<Resource<LicensesHistory>>

    @POST("license/content/{contentType}/{contentId}")
    suspend fun requestEncryptedContent(
        @Path("contentType") contentType: String?,
        @Path("contentId") contentId: String?,
        @Body body: ReturnLicenseRequestBody,
    ): ApiResponse<Resource<EncryptedContentData>>

    @POST("license/content/{contentId}/{licenseId}/delete")
    suspend fun deleteContentSource(
        @Path("contentId") contentId: String,
        @Path("licenseId") licenseId: String,
        @Body body: DeleteContentSourceRequestBody,
    ): Response<StatusResponse>

    /**
     * The reply's BookingContentResponse is what BookingResultHandler passes on to update the
     * page's queue figures.
     */
    @POST("booking/add")
    suspend fun addBookingContent(@Body body: AddBookingContentRequestBody): Response<Resource<BookingContentResponse>>

    /**
     * A null key is left out of the query string. The reply is the shelf model itself, not wrapped
     * in Resource.
     */
    @GET("booking/shelf")
    suspend fun getBookingBookShelf(@Query("lastEvaluatedKey") lastEvaluatedKey: String?): Response<GetBookingBookShelfResponseModel>

    @POST("booking/reschedule")
    suspend fun rescheduleQueue(@Body body: RescheduleQueueLicenseRequestBody): Response<RescheduleQueueResponse>

    /**
     * Resource<Any?> leaves the payload untyped, so only the envelope's status and message are
     * usable.
     */
    @POST("booking/borrow")
    suspend fun borrow(@Body body: BorrowLicenseRequestBody): Response<Resource<Any?>>

    @POST("booking/cancel")
    suspend fun cancel(@Body body: CancelLicenseRequestBody): Response<Resource<Any?>>

    /**
     * The flag travels as the query value true or false. This POST has no body.
     */
    @POST("member/popupAlertOff")
    suspend fun setPopupAlertOff(@Query("popupOff") popupOff: Boolean): Response<StatusResponse>

    /**
     * Gets a chapter's stream path, keyed by content and chapter ids.
     */
    @GET("content/{contentId}/chapter/{chapterId}/stream")
    suspend fun getStreamPath(
        @Path("contentId") contentId: String,
        @Path("chapterId") chapterId: String,
    ): Response<Resource<GetChapterPath>>

    /**
     * Despite its name, this hits the same stream path family as getStreamPath and returns the
     * same GetChapterPath model. A null licenseId drops the licenseUID query.
     */
    @GET("content/{contentType}/{contentId}/stream")
    suspend fun getProgress(
        @Path("contentType") contentType: String,
        @Path("contentId") contentId: String,
        @Query("licenseUID") licenseId: String?,
    ): Response<Resource<GetChapterPath>>

    /**
     * All three path segments are nullable, so a null one fails the call with Retrofit's path
     * error before anything is sent.
     */
    @POST("progress/{contentType}/{contentId}/{licenseId}")
    suspend fun postReadingOptions(
        @Path("contentType") contentType: String?,
        @Path("contentId") contentId: String?,
        @Path("licenseId") licenseId: String?,
        @Body options: ReadingOptionsModel,
    ): Response<StatusResponse>

    /**
     * contentType must be non-null, while contentId and licenseId may be null and still fail as
     * path values. A null format is omitted from the query.
     */
    @POST("progress/{contentType}/{contentId}/{licenseId}/watch")
    suspend fun saveWatchingProgress(
        @Path("contentType") contentType: String,
        @Path("contentId") contentId: String?,
        @Path("licenseId") licenseId: String?,
        @Query("format") format: String?,
        @Body options: SaveWatchingProgressRequestBody,
    ): Response<StatusResponse>

    @POST("follow")
    suspend fun follow(@Body body: FollowRequestBody): Response<StatusResponse>

    /** The same call as [follow]. */
    @POST("follow")
    suspend fun postFollow(@Body postParams: FollowRequestBody): Response<StatusResponse>

    /**
     * Sends the same FollowRequestBody that follow and block use.
     */
    @POST("follow/remove")
    suspend fun unfollow(@Body body: FollowRequestBody): Response<StatusResponse>

    /** Blocks the writer or publisher in the body: it is unfollowed and its titles leave the member's listings. */
    @POST("follow/block")
    suspend fun block(@Body body: FollowRequestBody): Response<StatusResponse>

    @POST("follow/unblock")
    suspend fun unblock(@Body body: FollowRequestBody): Response<StatusResponse>

    /**
     * The key is put into the path as given.
     */
    @GET("follow/{followKey}")
    suspend fun getFollowByKey(@Path("followKey") followKey: String): Response<Resource<FollowedModel>>

    /**
     * Returns whether the content's writer or publisher can be followed, and reuses the nullable
     * path rules of requestEncryptedContent.
     */
    @GET("follow/content/{contentType}/{contentId}")
    suspend fun getFollowContent(
        @Path("contentType") contentType: String?,
        @Path("contentId") contentId: String?,
    ): Response<Resource<FollowableModel>>

    /** lastEvaluatedKey is the previous page's key as Base64 JSON; null asks for the first page. */
    @GET("favorite")
    suspend fun fetchFavorites(
        @Query("limit") limit: Int,
        @Query("lastEvaluatedKey") lastEvaluatedKey: String?,
    ): Response<Resource<FavoriteContent>>

    /**
     * Shares FavouriteContentRequestBody with removeFromFavourites. Only StatusResponse comes
     * back, so the list is not returned.
     */
    @POST("favorite/add")
    suspend fun addToFavourite(@Body body: FavouriteContentRequestBody): Response<StatusResponse>

    @POST("favorite/remove")
    suspend fun removeFromFavourites(@Body body: FavouriteContentRequestBody): Response<StatusResponse>
}
