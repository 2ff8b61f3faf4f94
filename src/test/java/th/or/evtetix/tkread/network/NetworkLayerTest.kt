/*
 * Runs the app's real HTTP clients against the stub server, with no UI. Most tests first call
 * signIn, which does the web login by hand and stores the member token in AppPreferences under
 * pref_access_token. Later calls pick the token up from there, so signIn must come before any call
 * that needs a member. The guest test stores an onboarding guest token instead, and the last test
 * makes one call with no token to see the refusal. Failures are read from the error bodies with
 * parseFromReader.
 */
package th.or.evtetix.tkread.network

import app.image.createService
import app.image.parseClientConfig
import app.image.parseFromReader
import app.model2.HomeSectionData
import app.model2.MemberSettings
import app.model2.UpdatedRentalStatus
import app.preferences.AppPreferences
import app.reader.createApi
import app.reader.createProgressApi
import app.request.AddBookingContentRequestBody
import app.request.DeleteNotificationRequestBody
import app.request.FollowRequestBody
import app.request.ReturnLicenseRequestBody
import app.request.SignInRequestBody
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import store.api.createStoreApi
import store.api.onboardingApi
import th.or.evtetix.tkread.testing.StubApp

/**
 * The app's own clients (createApi, createStoreApi, createProgressApi, createService: Retrofit
 * from createRetrofit, the base URL from the native JNIProvider, the token from
 * RequestInterceptor) against the stub server on a loopback port of its own.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkLayerTest {

    /**
     * Each test runs inside a stub session, which the clients below talk to.
     */
    @get:Rule
    val app = StubApp.Session()

    /** The web sign-in as the login WebView does it, then the app's signIn; the token is stored. */
    private suspend fun signIn(username: String, password: String): String {
        // First step: the server gives the authorize URL, the state value to send back, and the
        // redirect URL the login should land on.
        val url = createApi().getSignInUrl().body()!!.data!!
        val form = FormBody.Builder().add("state", url.state!!).add("username", username).add("password", password).build()
        // Redirects are turned off so the redirect's Location header can be read instead of
        // followed. The code and state come back as its query parameters.
        val redirect = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(url.authorizeUrl!!).post(form).build()).execute()
            .use { it.header("Location")!!.toHttpUrl() }
        // The redirect must start with the redirect URL the server gave, or the login did not
        // complete.
        assertTrue(redirect.toString().startsWith(url.redirectUrl!!))
        // The first field is null. The state and code are taken from the redirect, as the login
        // WebView would pass them on.
        val body = SignInRequestBody(null, redirect.queryParameter("state"), redirect.queryParameter("code"))
        val member = createApi().signIn(body).body()!!.data!!
        // The token is stored where AppPreferences.authorizationHeader reads it; the last test
        // checks that header.
        AppPreferences.putString("pref_access_token", member.userToken!!)
        return member.userToken!!
    }

    @Test
    fun signInGivesAMemberTokenTheAppReads() = runBlocking {
        signIn("reader", "secret1")

        // parseClientConfig decodes the stored authorization header. The member id and role come
        // from the token itself, not from the sign-in reply.
        val payload = parseClientConfig(AppPreferences.authorizationHeader)!!
        assertEquals("m-1001", payload.memberId)
        assertEquals("member", payload.role)
        assertFalse(AppPreferences.isGuestUser())
    }

    @Test
    fun guestBrowsesTheCatalogueAndPagesThroughIt() = runBlocking {
        val onboarding = onboardingApi().getOnboarding().body()!!.data!!
        // No sign-in happens here: the onboarding reply's guest token is stored as the access
        // token.
        AppPreferences.putString("pref_access_token", onboarding.guestToken!!)

        val home = createStoreApi().getHome("ebook", 10).body()!!.data!!
        // The section whose segment type is recommend is picked; first throws if the home has no
        // such section.
        val recommend = home.getSections()!!.first { it?.getSegmentType() == "recommend" }!!
        assertEquals(listOf("e-1", "e-2"), recommend.getContents()!!.map { it!!.contentId })

        // Pages hold three items. The first call passes no start key, and the second passes the
        // first page's last evaluated key.
        val first = createStoreApi().getNewContent("ebook", 3, null, null, null, null, null).body()!!.data!!
        val second = createStoreApi().getNewContent("ebook", 3, first.getLastEvaluatedKey(), null, null, null, null).body()!!.data!!
        assertEquals(listOf("e-4", "e-1", "e-2"), first.getContents()!!.map { it.contentId })
        assertEquals(listOf("e-3", "e-5", "e-6"), second.getContents()!!.map { it.contentId })
        // Six items fill two pages (e-4, e-1, e-2 then e-3, e-5, e-6). The second page has no last
        // key, which marks the end.
        assertEquals(null, second.getLastEvaluatedKey())
    }

    @Test
    fun borrowThenReturn() = runBlocking {
        signIn("reader", "secret1")

        // The borrow request carries no licence id; the licence is read from the ebook detail
        // afterwards and used for the return.
        val borrowed = createProgressApi().addLicense(ReturnLicenseRequestBody("ebook", "e-1", "Rent")).body()!!
        assertEquals(true, borrowed.status)
        assertEquals("Rented", borrowed.data!!.rentalStatus)
        val licence = createStoreApi().getEbookDetail("e-1").body()!!.data!!.contentData!!.licenseId

        // returnLicense answers a wrapper with raw, body and errorBody fields.
        val returned = createProgressApi().returnLicense(ReturnLicenseRequestBody("ebook", "e-1", "Rent", licence))
        assertTrue(returned.raw.isSuccessful)
        // After the return the rental status reads Rent rather than Rented.
        assertEquals("Rent", returned.body!!.data!!.rentalStatus)

        // a licence returned twice: the error body says 905, on which the app drops the file
        val again = createProgressApi().returnLicense(ReturnLicenseRequestBody("ebook", "e-1", "Rent", licence))
        assertFalse(again.raw.isSuccessful)
        // The error body is parsed as an UpdatedRentalStatus envelope to reach its code.
        assertEquals("905", again.errorBody!!.reader().parseFromReader<UpdatedRentalStatus>()!!.errorCode)
    }

    @Test
    fun reservingATitleWithNoFreeCopyQueuesTheMember() = runBlocking {
        signIn("reader", "secret1")

        // e-2 has no free copy, so the booking places the member in the queue at position 1
        // instead of giving a licence.
        val booked = createProgressApi().addBookingContent(AddBookingContentRequestBody("ebook", "e-2")).body()!!
        assertEquals(true, booked.status)
        assertEquals(1, booked.data!!.queue)

        // The booking shelf, read with no paging key, lists the one reserved title.
        val shelf = createProgressApi().getBookingBookShelf(null).body()!!
        assertEquals(listOf("e-2"), shelf.data!!.booking!!.map { it!!.contentId })
    }

    @Test
    fun aBlockedWriterLeavesTheListingsUntilUnblocked() = runBlocking {
        signIn("reader", "secret1")
        // The popular list (48 items, no filters) is fetched anew on each call, so it reflects the
        // block state at that moment.
        suspend fun popular() = createStoreApi().getPopular("ebook", 48, null, null, null, null, null).body()!!.data!!.items!!.map { it!!.contentId }
        assertTrue("e-1" in popular())

        // e-1 must leave the listing while w-1 is blocked and come back once the writer is
        // unblocked.
        assertEquals(true, createProgressApi().block(FollowRequestBody(writerId = "w-1")).body()!!.status)
        assertFalse("e-1" in popular())

        assertEquals(true, createProgressApi().unblock(FollowRequestBody(writerId = "w-1")).body()!!.status)
        assertTrue("e-1" in popular())
    }

    @Test
    fun notificationsAreCountedAndCleared() = runBlocking {
        signIn("reader", "secret1")
        // The member settings carry the unread notification count, which is 1 before the delete.
        assertEquals(1, createService().getMemberSettings().body()!!.data!!.notification)
        assertEquals(true, createService().getNotification().body()!!.status)

        // isAll = true clears every notification, so the count drops from 1 to 0.
        val deleted = createService().deleteNotification(DeleteNotificationRequestBody(isAll = true)).body()!!
        assertEquals(true, deleted.status)
        assertEquals(0, createService().getMemberSettings().body()!!.data!!.notification)
    }

    @Test
    fun theTokenGoesInTheAuthorizationHeaderAndAFailureBodyIsRead() = runBlocking {
        // no token stored: no header, and the failure's envelope comes from the error body
        val refused = createService().getMemberSettings()
        // With no stored token the server answers 401. The envelope still parses from the error
        // body, with code 901 and a message.
        assertEquals(401, refused.code())
        val failure = refused.errorBody()!!.charStream().parseFromReader<MemberSettings>()!!
        assertEquals("901", failure.errorCode)
        assertNotNull(failure.message)

        val token = signIn("reader", "secret1")
        assertNotEquals("", token)
        // The header is exactly "Bearer " followed by the stored token.
        assertEquals("Bearer $token", AppPreferences.authorizationHeader)
        // With the header in place the same call succeeds and reports 2 favorites.
        assertEquals(2, createService().getMemberSettings().body()!!.data!!.favorite)
    }
}
