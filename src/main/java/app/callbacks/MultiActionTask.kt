/*
 * Runs one of three actions chosen by kind. Kind 0 returns or removes a ContentModel's license
 * through a ContentListActivity's member shelf view model. Kind 1 builds the File for a
 * preferences datastore under the context's filesDir. Other kinds refresh a StreamSettingsSheet's
 * adapter and save a quality string to private shared preferences. Only kind 1 returns something
 * other than Unit.
 */
package app.callbacks

import android.content.Context
import app.content.model.ContentModel
import app.datastore2.DataStoreSingleton
import streamsettings.StreamSettingsSheet
import th.or.evtetix.tkread.features.main.ContentListActivity
import java.io.File

class MultiActionTask(
    private val subject: Any,
    private val kind: Int,
    private val extra: Any,
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val item = subject as ContentModel
                val id = item.licenseId
                val a = extra as ContentListActivity
                if (!id.isNullOrEmpty()) {
                    // A non-empty licenseId returns that license; otherwise the entry is removed
                    // by its contentId.
                    a.memberShelfVm.returnLicense(item.licenseId!!, null)
                } else {
                    a.memberShelfVm.removeLicense(item.contentId)
                }
                return Unit
            }
            1 -> {
                val context = subject as Context
                // The cast only checks that extra is a DataStoreSingleton; the path does not use
                // it.
                extra as DataStoreSingleton
                // The name takes the preferences extension and sits in the datastore directory
                // under filesDir.
                val name = "firebase_session_settings" + ".preferences_pb"
                return File(context.applicationContext.filesDir, "datastore/" + "$name")
            }
            else -> {
                val sheet = subject as StreamSettingsSheet
                val value = extra as String
                sheet.streamSettingsAdapter.notifyDataSetChanged()
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background.
                sheet.requireContext()
                    .getSharedPreferences("stream-view-settings-preference", Context.MODE_PRIVATE)
                    .edit()
                    .putString("pref_stream_view-quality", value)
                    .apply()
                return Unit
            }
        }
    }

}
