package store.api

import app.session.Resource
import login.LoginWithQRCodeRequestBody
import login.MemberData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** Sign-in with the token of a scanned QR code. */
interface QrLoginApi {

    @POST("auth/qrCode")
    suspend fun loginWithQrCode(@Body body: LoginWithQRCodeRequestBody): Response<Resource<MemberData>>
}
