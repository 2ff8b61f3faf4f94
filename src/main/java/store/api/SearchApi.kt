package store.api

import app.content.model.SearchResultContents
import app.content.model.SearchResultModel
import app.model2.AutoCompleteKeyword
import app.model2.SearchKeyword
import app.notifications.createRetrofit
import app.session.Resource
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The search calls. scope is the first argument the search screens pass (the search tab's key or
 * the member's id); the server narrows nothing by it that the keyword does not.
 */
interface SearchApi {

    @GET("search/autocomplete")
    suspend fun search(@Query("keyword") keyword: String): Response<Resource<AutoCompleteKeyword>>

    /** The keywords searched most often, shown before a search. */
    @GET("search/topKeyword")
    suspend fun topKeywords(): Response<Resource<SearchKeyword>>

    @GET("search/all")
    suspend fun search(@Query("scope") scope: String?, @Query("keyword") keyword: String): Response<Resource<SearchResultContents>>

    @GET("search/category")
    suspend fun searchCategory(@Query("scope") scope: String?, @Query("keyword") keyword: String): Response<Resource<SearchResultModel>>

    @GET("search/publisher")
    suspend fun searchPublisher(@Query("scope") scope: String?, @Query("keyword") keyword: String): Response<Resource<SearchResultModel?>>

    @GET("search/tag")
    suspend fun searchTag(@Query("scope") scope: String?, @Query("keyword") keyword: String): Response<Resource<SearchResultModel?>>

    @GET("search/title")
    suspend fun searchTitle(@Query("scope") scope: String?, @Query("keyword") keyword: String): Response<Resource<SearchResultContents>>

    @GET("search/writer")
    suspend fun searchWriter(@Query("scope") scope: String?, @Query("keyword") keyword: String): Response<Resource<SearchResultModel>>
}

/** The search client the autocomplete task uses, made per use as createStoreApi() does (a kept one would keep the first base URL). */
val ApiService: SearchApi get() = createRetrofit().create(SearchApi::class.java)
