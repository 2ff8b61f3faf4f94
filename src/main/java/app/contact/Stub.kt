package app.contact

import app.model2.ContactResponse
import app.notifications.createRetrofit
import retrofit2.Response
import retrofit2.http.GET

/** The library's contact entries shown by the contact screen. */
interface ContactService {

    @GET("contact")
    suspend fun listContact(): Response<ContactResponse>
}

object Stub {
    fun createContactService(): ContactService = createRetrofit().create(ContactService::class.java)
}
