package app.image

import app.model2.UpdatedRentalStatus
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** How a failed call's error body becomes the app's Resource, and which error codes force a logout. */
class ResourceErrorTest {

    private fun errorBody(text: String) = text.toResponseBody("application/json".toMediaType())

    @Test
    fun errorBodyBecomesTheEnvelopeWithTypedData() {
        val body = errorBody("""{"status":false,"errorCode":"4001","message":"Rental limit reached","data":{"activeLicense":5,"concurrent":5,"status":"Full"}}""")

        val res = parseFromReader<UpdatedRentalStatus>(body.charStream())!!

        assertEquals(false, res.status)
        assertEquals("4001", res.errorCode)
        assertEquals("Rental limit reached", res.message)
        // data is the caller's type, not a Gson map
        assertEquals("Full", res.data!!.rentalStatus)
        assertEquals(5, res.data!!.activeLicense)
    }

    @Test
    fun unparseableErrorBodyGivesNullInsteadOfThrowing() {
        // a gateway's HTML page: callers keep their own empty Resource when the parse gives null
        assertNull(parseFromReader<UpdatedRentalStatus>(errorBody("<html><body>502 Bad Gateway</body></html>").charStream()))
    }

    @Test
    fun onlyTheForceLogoutCodesAreSpecial() {
        for (code in listOf("012", "015", "901", "907")) assertTrue(code, code.isSpecialCode())
        // codes with other handling (file discarded, licence removed, HTTP status) and no code at all
        for (code in listOf("905", "4427", "4442", "401", "12", "0120", "")) assertFalse(code, code.isSpecialCode())
        assertFalse((null as String?).isSpecialCode())
    }
}
