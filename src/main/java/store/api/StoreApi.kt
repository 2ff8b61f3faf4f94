/*
 * Declares the Retrofit HTTP endpoints the app calls for store browsing, content details, booking
 * returns, member account data, login statistics and notifications. Each method is a suspend call
 * whose annotation gives the verb and a path relative to the Retrofit base URL; @Path arguments
 * fill the braces in that path and @Query arguments become query parameters. Most listing calls
 * take limit and lastEvaluatedKey and answer with HomeLastKeyString. Most results come as Response
 * wrapping Resource, though a few return a bare model or ApiResponse. The interface holds no
 * state, and createStoreApi builds its implementation.
 */
package store.api

import app.model2.ContentAllContentType
import app.model2.GetContentByCategoryResponseModel
import app.model2.AddVideoViewResponse
import app.model2.BannerData
import app.model2.CategoryData
import app.model2.ContentDetails
import app.model2.ContentRelated
import app.model2.HomeSectionData
import app.model2.PresetSortType
import app.session.Resource
import app.session.StatusResponse
import app.model2.ActiveDevices
import app.model2.BaseResponseModel
import app.model2.BookingContentResponse
import app.model2.ChangePasswordResponse
import app.model2.MemberDataResponse
import app.model2.MemberSettings
import app.model2.NotificationResponse
import app.model2.NotificationSettingResponse
import app.model2.StatisticLoginAddResponse
import app.request.ChangePasswordRequestBody
import app.request.DeleteNotificationRequestBody
import app.request.MessageViewHolder
import app.request.NotificationSettingRequestBody
import app.request.ReadNotificationRequestBody
import app.request.ReturnBookingContentRequestBody
import app.request.UpdateEmailRequestBody
import app.request.UpdatePhoneNumberRequestBody
import app.retrofit.ApiResponse
import login.MemberData
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime from these annotations, so every method needs an
 * HTTP annotation and every parameter needs a Retrofit parameter annotation.
 */
interface StoreApi {

    @GET("store/banner")
    suspend fun getBanner(): Response<Resource<BannerData>>

    /**
     * sectionLimit is sent under the key limit; the annotation, not the Kotlin name, sets the
     * query key.
     */
    @GET("store/home/{contentType}")
    suspend fun getHome(
        @Path("contentType") contentType: String,
        @Query("limit") sectionLimit: Int,
    ): Response<Resource<HomeSectionData>>

    /**
     * The kind argument fills {contentType}; here the type comes before the category segment,
     * unlike getHome.
     */
    @GET("store/{contentType}/category")
    suspend fun getCategories(
        @Path("contentType") kind: String
    ): Response<Resource<CategoryData>>

    /**
     * Only categoryId varies, because subcategory, all and ignoreContentType are literal segments.
     * The result is ContentRelated, not the ContentAllContentType that getSubcategoryIgnoreType
     * returns.
     */
    @GET("store/category/{categoryId}/subcategory/all/ignoreContentType")
    suspend fun getSubcategoryAllIgnoreType(
        @Path("categoryId") categoryId: String
    ): Response<Resource<ContentRelated>>

    @GET("store/category/{categoryId}/subcategory/{subcategoryId}/all/ignoreContentType")
    suspend fun getSubcategoryIgnoreType(
        @Path("categoryId") categoryId: String,
        @Path("subcategoryId") subcategoryId: String
    ): Response<Resource<ContentAllContentType>>

    /**
     * Takes no paging parameters and returns a single HomeSectionData.Home for the given setType.
     */
    @GET("store/allMagazineSet/{setType}")
    suspend fun getAllMagazineSets(
        @Path("setType") setType: String
    ): Response<Resource<HomeSectionData.Home>>

    /**
     * Nullable query parameters such as lastEvaluatedKey (null on the first page), sortType and
     * isRentAble are left out of the URL entirely when null.
     */
    @GET("store/magazineSet/{setId}")
    suspend fun getMagazineSet(
        @Path("setId") setId: String,
        @Query("lastEvaluatedKey") lastEvaluatedKey: String?,
        @Query("sortType") sortType: String?,
        @Query("isRentAble") isRentAble: String?,
        @Query("limit") limit: Int,
    ): Response<Resource<HomeSectionData.HomeLastKeyString>>

    /**
     * Has no lastEvaluatedKey and returns Home rather than HomeLastKeyString, so the caller gets
     * no key to ask for a further batch.
     */
    @GET("store/recommend/{contentType}")
    suspend fun getRecommendContent(
        @Path("contentType") contentType: String,
        @Query("limit") limit: Int,
        @Query("categoryUID") categoryUid: String?,
        @Query("subcategoryUID") subcategoryUid: String?,
        @Query("sortType") sortType: String?,
        @Query("isRentAble") isRentAble: String?,
    ): Response<Resource<HomeSectionData.Home>>

    /**
     * The Kotlin names differ from the query keys: lastKey, categoryId, subcategoryId, sort and
     * filters go out as lastEvaluatedKey, categoryUID, subcategoryUID, sortType and isRentAble.
     */
    @GET("store/newContent/{contentType}")
    suspend fun getNewContent(
        @Path("contentType") contentType: String,
        @Query("limit") limit: Int,
        @Query("lastEvaluatedKey") lastKey: String?,
        @Query("categoryUID") categoryId: String?,
        @Query("subcategoryUID") subcategoryId: String?,
        @Query("sortType") sort: String?,
        @Query("isRentAble") filters: String?,
    ): Response<Resource<HomeSectionData.HomeLastKeyString>>

    @GET("store/popular/{contentType}")
    suspend fun getPopularContent(
        @Path("contentType") contentType: String,
        @Query("limit") limit: Int,
        @Query("lastEvaluatedKey") lastEvaluatedKey: String?,
        @Query("categoryUID") categoryUid: String?,
        @Query("subcategoryUID") subcategoryUid: String?,
        @Query("sortType") sortType: String?,
        @Query("isRentAble") isRentAble: String?,
    ): Response<Resource<HomeSectionData.HomeLastKeyString>>

    /**
     * Uses the same renamed parameters as getNewContent, so filters carries the isRentAble value.
     */
    @GET("store/luckyShelf/{contentType}")
    suspend fun getLuckyShelf(
        @Path("contentType") contentType: String,
        @Query("limit") limit: Int,
        @Query("lastEvaluatedKey") lastKey: String?,
        @Query("categoryUID") categoryId: String?,
        @Query("subcategoryUID") subcategoryId: String?,
        @Query("sortType") sort: String?,
        @Query("isRentAble") filters: String?,
    ): Response<Resource<HomeSectionData.HomeLastKeyString>>

    @GET("store/rentable/{contentType}")
    suspend fun getRentableContent(
        @Path("contentType") contentType: String,
        @Query("limit") limit: Int,
        @Query("lastEvaluatedKey") lastEvaluatedKey: String?,
        @Query("categoryUID") categoryUid: String?,
        @Query("subcategoryUID") subcategoryUid: String?,
        @Query("sortType") sortType: String?,
        @Query("isRentAble") isRentAble: String?,
    ): Response<Resource<HomeSectionData.HomeLastKeyString>>

    /**
     * Takes the same query set and result type as getAllContent.
     */
    @GET("store/almostQueue/{contentType}")
    suspend fun getAlmostQueue(
        @Path("contentType") contentType: String,
        @Query("limit") limit: Int,
        @Query("lastEvaluatedKey") lastEvaluatedKey: String?,
        @Query("categoryUID") categoryUid: String?,
        @Query("subcategoryUID") subcategoryUid: String?,
        @Query("sortType") sortType: String?,
        @Query("isRentAble") isRentAble: String?,
    ): Response<Resource<HomeSectionData.HomeLastKeyString>>

    /**
     * Shares its path with getPublisherContent. Its only difference in the request is the
     * writerUID key, which is sent on every call because writerUid is non-null.
     */
    @GET("store/{contentType}/creator/content")
    suspend fun getCreatorContent(
        @Path("contentType") contentType: String,
        @Query("writerUID") writerUid: String,
        @Query("limit") limit: Int,
        @Query("lastEvaluatedKey") lastEvaluatedKey: String?,
        @Query("categoryUID") categoryUid: String?,
        @Query("subcategoryUID") subcategoryUid: String?,
        @Query("sortType") sortType: String?,
        @Query("isRentAble") isRentAble: String?,
    ): Response<Resource<HomeSectionData.HomeLastKeyString>>

    /**
     * Same path as getCreatorContent, with publisherUID in place of writerUID.
     */
    @GET("store/{contentType}/creator/content")
    suspend fun getPublisherContent(
        @Path("contentType") contentType: String,
        @Query("publisherUID") publisherUid: String,
        @Query("limit") limit: Int,
        @Query("lastEvaluatedKey") lastEvaluatedKey: String?,
        @Query("categoryUID") categoryUid: String?,
        @Query("subcategoryUID") subcategoryUid: String?,
        @Query("sortType") sortType: String?,
        @Query("isRentAble") isRentAble: String?,
    ): Response<Resource<HomeSectionData.HomeLastKeyString>>

    /**
     * keyword is non-null, so it is always sent, and Retrofit URL-encodes it. Unlike the other
     * listings, this call has no sortType or isRentAble parameters.
     */
    @GET("store/search/content/{contentType}")
    suspend fun searchContent(
        @Path("contentType") contentType: String,
        @Query("keyword") keyword: String,
        @Query("limit") limit: Int,
        @Query("lastEvaluatedKey") lastEvaluatedKey: String?,
        @Query("categoryUID") categoryUid: String?,
        @Query("subcategoryUID") subcategoryUid: String?,
    ): Response<Resource<HomeSectionData.HomeLastKeyString>>

    @GET("store/all/{contentType}")
    suspend fun getAllContent(
        @Path("contentType") contentType: String,
        @Query("limit") limit: Int,
        @Query("lastEvaluatedKey") lastEvaluatedKey: String?,
        @Query("categoryUID") categoryUid: String?,
        @Query("subcategoryUID") subcategoryUid: String?,
        @Query("sortType") sortType: String?,
        @Query("isRentAble") isRentAble: String?,
    ): Response<Resource<HomeSectionData.HomeLastKeyString>>

    /**
     * uid fills {contentListId}. fromBanner is an Int? and is left out when null. The payload type
     * is nullable, so callers must handle a Resource that carries no HomeLastKeyString.
     */
    @GET("store/contentList/{contentType}/{contentListId}")
    suspend fun getContentList(
        @Path("contentType") contentType: String,
        @Path("contentListId") uid: String,
        @Query("limit") limit: Int,
        @Query("lastEvaluatedKey") lastEvaluatedKey: String?,
        @Query("subcategoryUID") subcategoryUid: String?,
        @Query("categoryUID") categoryUid: String?,
        @Query("sortType") sortType: String?,
        @Query("fromBanner") fromBanner: Int?,
        @Query("isRentAble") isRentAble: String?,
    ): Response<Resource<HomeSectionData.HomeLastKeyString?>>

    /**
     * The four detail calls differ only in the path segment for the content type and all parse
     * into ContentDetails, so the caller must pick the one that matches the content's type.
     */
    @GET("store/magazine/{contentId}/detail")
    suspend fun getMagazineDetail(
        @Path("contentId") contentUid: String
    ): Response<Resource<ContentDetails>>

    @GET("store/ebook/{contentId}/detail")
    suspend fun getEbookDetail(
        @Path("contentId") contentUid: String
    ): Response<Resource<ContentDetails>>

    @GET("store/audioBook/{contentId}/detail")
    suspend fun getAudioBookDetail(
        @Path("contentId") contentUid: String
    ): Response<Resource<ContentDetails>>

    @GET("store/video/{contentId}/detail")
    suspend fun getVideoDetail(
        @Path("contentId") contentUid: String
    ): Response<Resource<ContentDetails>>

    /**
     * The whole body parses straight into GetContentByCategoryResponseModel, with no Resource
     * wrapper.
     */
    @GET("store/{contentType}/category/{categoryUID}/content")
    suspend fun getCategoryContent(
        @Path("contentType") contentType: String,
        @Path("categoryUID") categoryUid: String
    ): Response<GetContentByCategoryResponseModel>

    /**
     * There is no limit or paging key; only the optional sortType and isRentAble narrow the
     * related list.
     */
    @GET("store/{contentType}/{contentId}/related")
    suspend fun getRelatedContent(
        @Path("contentType") contentType: String,
        @Path("contentId") contentUId: String,
        @Query("sortType") sortType: String?,
        @Query("isRentAble") isRentAble: String?,
    ): Response<Resource<ContentRelated>>

    /**
     * The writer id goes in the path rather than as a query, and the result is
     * ContentAllContentType.
     */
    @GET("store/writerIgnoreType/{writerId}")
    suspend fun getWriterIgnoreType(
        @Path("writerId") writerUid: String,
    ): Response<Resource<ContentAllContentType>>

    @GET("store/publisherIgnoreType/{publisherId}")
    suspend fun getPublisherIgnoreType(
        @Path("publisherId") publisherUid: String,
    ): Response<Resource<ContentAllContentType>>

    /**
     * A GET that takes the content id as the contentUID query parameter and returns
     * AddVideoViewResponse without the Resource wrapper.
     */
    @GET("store/addVideoView")
    suspend fun addVideoView(
        @Query("contentUID") contentUId: String
    ): Response<AddVideoViewResponse>

    @GET("store/sortType/preset")
    suspend fun getSortTypePreset(): Response<Resource<PresetSortType>>

    /**
     * The store listings as the browsing screens read them (HomeSectionData.Data); the same paths
     * as getPopularContent and getRentableContent.
     */
    @GET("store/popular/{contentType}")
    suspend fun getPopular(
        @Path("contentType") contentType: String,
        @Query("limit") limit: Int,
        @Query("lastEvaluatedKey") lastEvaluatedKey: String?,
        @Query("categoryUID") categoryUid: String?,
        @Query("subcategoryUID") subcategoryUid: String?,
        @Query("sortType") sortType: String?,
        @Query("isRentAble") isRentAble: String?,
    ): Response<Resource<HomeSectionData.Data>>

    @GET("store/rentable/{contentType}")
    suspend fun getRentable(
        @Path("contentType") contentType: String,
        @Query("limit") limit: Int,
        @Query("lastEvaluatedKey") lastEvaluatedKey: String?,
        @Query("categoryUID") categoryUid: String?,
        @Query("subcategoryUID") subcategoryUid: String?,
        @Query("sortType") sortType: String?,
        @Query("isRentAble") isRentAble: String?,
    ): Response<Resource<HomeSectionData.Data>>

    /**
     * The body object is serialized by the converter configured on the Retrofit instance.
     */
    @POST("booking/return")
    suspend fun returnBookingContent(@Body body: ReturnBookingContentRequestBody): Response<Resource<BookingContentResponse>>

    /**
     * Returns MemberDataResponse directly rather than through Resource, unlike getMemberSettings.
     */
    @GET("member/profile")
    suspend fun getMemberData(): Response<MemberDataResponse>

    @GET("member/settings")
    suspend fun getMemberSettings(): Response<Resource<MemberSettings>>

    /**
     * Both contact updates return MemberData wrapped in Resource.
     */
    @POST("member/email")
    suspend fun updateEmail(@Body body: UpdateEmailRequestBody): Response<Resource<MemberData>>

    @POST("member/phoneNumber")
    suspend fun updatePhoneNumber(@Body body: UpdatePhoneNumberRequestBody): Response<Resource<MemberData>>

    /**
     * Returns ApiResponse directly instead of retrofit2.Response like most calls here;
     * statisticLoginAdd does the same.
     */
    @POST("member/password")
    suspend fun changePassword(@Body body: ChangePasswordRequestBody): ApiResponse<ChangePasswordResponse>

    /**
     * Sends a MessageViewHolder as the POST body and reads back a bare StatusResponse.
     */
    @POST("member/delete")
    suspend fun deleteAccount(@Body body: MessageViewHolder): Response<StatusResponse>

    @GET("member/devices")
    suspend fun getActiveDevices(): Response<Resource<ActiveDevices>>

    /** The same call as [getActiveDevices]. */
    @GET("member/devices")
    suspend fun getActiveDevice(): Response<Resource<ActiveDevices>>

    /**
     * A POST with no request body.
     */
    @POST("statistic/login")
    suspend fun statisticLoginAdd(): ApiResponse<StatisticLoginAddResponse>

    /** Not wrapped in Resource, like getCategoryContent. */
    @GET("notification")
    suspend fun getNotification(): Response<NotificationResponse>

    /**
     * Both notification changes post a body object and read back StatusResponse.
     */
    @POST("notification/read")
    suspend fun readNotification(@Body body: ReadNotificationRequestBody): Response<StatusResponse>

    @POST("notification/delete")
    suspend fun deleteNotification(@Body body: DeleteNotificationRequestBody): Response<StatusResponse>

    /**
     * Same path as setNotification; the HTTP method alone selects reading or writing.
     */
    @GET("notification/setting")
    suspend fun getNotificationSettings(): Response<NotificationSettingResponse>

    /**
     * Answers with BaseResponseModel, not the StatusResponse that the other notification posts
     * use.
     */
    @POST("notification/setting")
    suspend fun setNotification(@Body body: NotificationSettingRequestBody): Response<BaseResponseModel>

}
