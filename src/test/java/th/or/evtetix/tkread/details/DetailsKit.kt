package th.or.evtetix.tkread.details

import android.app.Activity
import android.content.DialogInterface
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.content.model.ContentModel
import app.extensions.openContentDetails
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import store.api.createStoreApi
import th.or.evtetix.tkread.testing.StubApp

/** Test support for the details screens: open them the way a list does, answer their dialogs, read the server's view. */
internal object DetailsKit {

    /** A list row's click: the app's own openContentDetails builds the intent; the screen it starts is followed. */
    fun open(model: ContentModel, presets: List<String>? = null): Activity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val launcher = host.activityResultRegistry.register("details", ActivityResultContracts.StartActivityForResult()) {}
        host.openContentDetails(model, presets, null, launcher, false)
        return StubApp.follow(shadowOf(host).nextStartedActivity).last()
    }

    /** The dialog on screen, with its texts. */
    fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    fun dialogTexts(): List<String> = StubApp.visibleTexts(dialog().window!!.decorView)

    /** Presses the dialog's confirm button, then lets the request run. */
    fun confirm(seconds: Long = 4) {
        StubApp.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val d = dialog()
        check(d.isShowing) { "no dialog on screen" }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StubApp.idle(seconds)
    }

    /** The content as the server shows it to the signed-in member (rental status, queue, favourite). */
    fun serverView(type: String, id: String): ContentModel = runBlocking {
        val api = createStoreApi()
        val response = when (type) {
            "video" -> api.getVideoDetail(id)
            "audioBook" -> api.getAudioBookDetail(id)
            "magazine" -> api.getMagazineDetail(id)
            else -> api.getEbookDetail(id)
        }
        response.body()!!.data!!.contentData!!
    }

    fun dump(activity: Activity) {
        println("Screen: ${activity.javaClass.name}")
        StubApp.visibleTexts(activity.window.decorView).forEach { println("  $it") }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { d -> StubApp.visibleTexts(d.window!!.decorView).forEach { println(" D $it") } }
    }
}
