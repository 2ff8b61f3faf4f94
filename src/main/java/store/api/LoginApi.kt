package store.api

import app.request.RemoveMemberDeviceRequestBody
import app.request.SignInRequestBody
import app.session.Resource
import app.session.StatusResponse
import login.AuthUrlData
import login.MemberData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Sign-in, sign-out and device removal; obtained through app.reader.createApi(). A 401 from
 * signIn carries the member's active devices (LoginActiveDevicesModel) when the device limit is
 * reached.
 */
interface LoginApi {

    @GET("auth/signInUrl")
    suspend fun getSignInUrl(): Response<Resource<AuthUrlData>>

    /** Exchanges the web sign-in's code and state for the member's token; with only a push token
     * and a stored token it registers the push token. */
    @POST("auth/signIn")
    suspend fun signIn(@Body body: SignInRequestBody): Response<Resource<MemberData>>

    /** The same call as [signIn]. */
    @POST("auth/signIn")
    suspend fun login(@Body request: SignInRequestBody): Response<Resource<MemberData>>

    @POST("auth/logout")
    suspend fun logout(): Response<Resource<AuthUrlData>>

    @POST("member/devices/remove")
    suspend fun removeDevice(@Body body: RemoveMemberDeviceRequestBody): Response<StatusResponse>

    /** The same call as [removeDevice]. */
    @POST("member/devices/remove")
    suspend fun removeMemberDevice(@Body body: RemoveMemberDeviceRequestBody): Response<StatusResponse>
}
