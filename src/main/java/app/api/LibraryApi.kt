package app.api

import app.model2.MemberContentShelf
import app.notifications.createRetrofit
import app.retrofit.ApiResponse
import app.session.Resource
import retrofit2.http.GET

/** The member's library: the licensed content of each type with its reading time. */
interface LibraryApi {

    @GET("member/library")
    suspend fun getLibrary(): ApiResponse<Resource<MemberContentShelf>>
}

fun createLibraryApi(): LibraryApi = createRetrofit().create(LibraryApi::class.java)
