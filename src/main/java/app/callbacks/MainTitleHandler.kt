/*
 * Type 0 hides the main activity's top banner when the title is null or empty. Any other type
 * loads member settings from a successful response into the settings adapter and redraws the whole
 * list.
 */
package app.callbacks

import app.model2.MemberSettings
import app.session.Resource
import settings.SettingsFragment
import th.or.evtetix.tkread.features.main.MainActivity

class MainTitleHandler(val ownerType: Int, val f: Any?) : Function1<Any?, Unit> {

    override fun invoke(param: Any?) {
        when (ownerType) {
            0 -> {
                val title = param as String?
                if (title == null || title.isEmpty()) {
                     (f as MainActivity).hideTopBanner()
                }
            }
            else -> {
                // A null response, a failed response or a null body yields null and leaves the
                // adapter untouched.
                val rsp = (param as Resource<*>?)?.let {
                    if (it.success() == true) {
                        return@let it.data() as MemberSettings?
                    }
                    null
                }
                rsp?.let {
                    (f as SettingsFragment).apply {
                        val adapter = settingsAdapter
                        adapter.settings = it
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }

    }

}
