package th.or.evtetix.tkread.start

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.devices.DeviceListDialogFragment
import app.image.createService
import app.onboarding.OnboardingCache
import app.preferences.AppPreferences
import com.google.android.gms.location.LocationResult
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.login.LoginActivity
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity
import th.or.evtetix.tkread.features.qrcode.QRCodeScannerActivity
import th.or.evtetix.tkread.features.webview.WebViewActivity
import th.or.evtetix.tkread.testing.StubApp
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * Onboarding, the in-app web page, QR sign-in, the device limit at sign-in, each from
 * the onboarding screen the launcher opens. RootBeer flags the test host (its PATH holds su), so
 * the build is given test-keys tags, the exemption OnboardingActivity's own root gate makes.
 */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {

    @get:Rule
    val stub = StubApp.Session()

    @Before
    fun testKeysBuild() {
        ShadowBuild.setTags("test-keys")
    }

    private fun onboarding(): OnboardingActivity = StubApp.follow(StubApp.launcherIntent()).last() as OnboardingActivity

    /** The LoginActivity the "Sign in" button starts for a result, with the user's part on the web page done. */
    private fun signInOnWebPage(onboarding: OnboardingActivity): Pair<LoginActivity, Intent> {
        onboarding.binding.tintedButton.performClick()
        val forLogin = shadowOf(onboarding).nextStartedActivityForResult.intent
        val login = Robolectric.buildActivity(LoginActivity::class.java, forLogin).setup().get()
        val webView = login.binding.webView as WebView
        shadowOf(webView).webViewClient.onPageStarted(webView, StubApp.webSignInRedirect(shadowOf(webView).lastLoadedUrl), null)
        StubApp.idle(5)
        return login to forLogin
    }

    @Test
    fun onboardingPagesFromServerGuestSessionAndTerms() {
        onboarding()
        // The onboarding call gives a guest session and the pages, cached for the next start
        assertTrue(AppPreferences.isGuestUser())
        assertEquals(listOf("Borrow e-books", "Listen and watch"), OnboardingCache.loadOnboardingData().map { it.title })

        // Next start: a guest is routed to onboarding again, which now shows the server's pages
        val again = onboarding()
        assertEquals(2, again.binding.pager.adapter!!.itemCount)
        assertTrue(StubApp.visibleTexts(again.window.decorView).contains("Borrow e-books"))

        // Terms opens the in-app web page on the server's terms address
        again.binding.linkButton.performClick()
        val web = StubApp.follow(shadowOf(again).nextStartedActivity).last() as WebViewActivity
        assertEquals(stub.server.baseUrl() + "pages/term", shadowOf(web.binding.webView as WebView).lastLoadedUrl)
    }

    @Test
    fun registerPageRedirectWithUnknownCodeGoesBack() {
        val onboarding = onboarding()
        onboarding.binding.primaryButton.performClick()
        val web = StubApp.follow(shadowOf(onboarding).nextStartedActivity).last() as WebViewActivity
        val webView = web.binding.webView as WebView
        assertEquals(stub.server.baseUrl() + "auth/register", shadowOf(webView).lastLoadedUrl)

        // The page ends on the app's redirect with a code the server never issued: sign-in fails, the page closes
        shadowOf(webView).webViewClient.onPageStarted(webView, stub.server.baseUrl() + "auth/callback?code=C-forged&state=S-forged", null)
        StubApp.idle(5)
        assertTrue(web.isFinishing)
        assertTrue(AppPreferences.isGuestUser())
    }

    @Test
    fun qrCodeImageFromGallerySignsIn() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        val onboarding = onboarding()

        onboarding.binding.secondaryButton.performClick()
        val forScanner = shadowOf(onboarding).nextStartedActivityForResult.intent
        val scanner = Robolectric.buildActivity(QRCodeScannerActivity::class.java, forScanner).setup().get()

        // The gallery button opens the picker; the member picks a photo of the QR code the library printed
        scanner.binding.button.performClick()
        val pick = shadowOf(scanner).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        val matrix = QRCodeWriter().encode("qr-m-1001", BarcodeFormat.QR_CODE, 240, 240)
        val image = BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 240) for (y in 0 until 240) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        val photo = File.createTempFile("qrcode", ".png").apply { deleteOnExit() }
        ImageIO.write(image, "png", photo)
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertTrue(scanner.isFinishing)
        shadowOf(onboarding).receiveResult(forScanner, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)

        // Play services reports the device's location fix; the scanned token and the fix go to the server
        val fix = Location("fused").apply { latitude = 13.7563; longitude = 100.5018 }
        onboarding.locationCallback.onLocationResult(LocationResult.create(listOf(fix)))
        StubApp.idle(5)

        assertEquals(MainActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component!!.className)
        assertTrue(onboarding.isFinishing)
        assertFalse(AppPreferences.isGuestUser())
        val devices = runBlocking { createService().getActiveDevices().body()!!.data!!.devices!! }
        assertEquals(1, devices.size)
    }

    @Test
    fun deviceLimitAtSignInRemovesAPickedDevice() {
        // Two other devices hold the member's two sessions; this one has none
        StubApp.signIn()
        StubApp.signIn()
        AppPreferences.putString("pref_access_token", "")
        val onboarding = onboarding()

        val (login, forLogin) = signInOnWebPage(onboarding)
        assertTrue(login.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).resultCode)
        shadowOf(onboarding).receiveResult(forLogin, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        StubApp.idle(2)

        val dialog = onboarding.supportFragmentManager.findFragmentByTag("dialog-devices") as DeviceListDialogFragment
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.recycler_view_list)
        assertEquals(2, list.adapter!!.itemCount)
        // the dialog's window has no size on this host: the list is given one
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).findViewById<View>(R.id.btn_item_menu).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StubApp.idle(5)

        assertEquals(1, list.adapter!!.itemCount)
        // A device slot is free again: the next sign-in is accepted
        StubApp.signIn()
    }
}
