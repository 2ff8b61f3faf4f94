package th.or.evtetix.tkread.details

import android.content.Intent
import android.net.Uri
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import th.or.evtetix.tkread.features.library.details.book.BookDetailsActivity
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.testing.StubApp

/** A link opened from outside the app reaches the content's details screen. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    @get:Rule
    val app = StubApp.Session(signIn = true)

    /** The intent the system resolves for a link: VIEW on the link, matched by SchemeActivity's filter. */
    private fun viewIntent(link: String): Intent {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(context.packageName)
        val info = context.packageManager.resolveActivity(intent, 0)!!.activityInfo
        return intent.setClassName(info.packageName, info.name)
    }

    @Test
    fun dynamicLinkOpensItsContent() {
        val intent = viewIntent("https://tkread.page.link/abc")
        // Play services hands the resolved link to the app in this extra, as it does when a dynamic link opens the app.
        val data = DynamicLinkData("https://tkread.page.link/abc", "https://tkread.page.link/content/magazine/mg-1", 0, 0L, null, null)
        SafeParcelableSerializer.serializeToIntentExtra(data, intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
        val started = StubApp.follow(intent, max = 3)
        started.forEach { println("started ${it.javaClass.simpleName}") }
        DetailsKit.dump(started.last())
        assertEquals(MainActivity::class.java, started[1].javaClass)
        val details = started.last() as BookDetailsActivity
        assertEquals("mg-1", details.contentDetails?.contentId)
    }

    @Test
    fun plainLinkWithoutPlayServices() {
        val started = StubApp.follow(viewIntent("https://tkread.page.link/ebook/e-4"), max = 3)
        started.forEach { println("started ${it.javaClass.simpleName}") }
        DetailsKit.dump(started.last())
        assertEquals(BookDetailsActivity::class.java, started.last().javaClass)
    }
}
