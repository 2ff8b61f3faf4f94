/*
 * The result depends on ownerType. Type 0 calls openSignIn on the content list activity and
 * returns Unit. Other types fetch the SavedStateHandlesVM held by the owner's ViewModelStore, and
 * a factory with one initializer creates it on first use.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.callbacks

import androidx.activity.ComponentActivity
import androidx.lifecycle.SavedStateHandlesVM
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.InitializerViewModelFactory
import androidx.lifecycle.viewmodel.ViewModelInitializer
import app.extensions.logout as openSignIn
import th.or.evtetix.tkread.features.main.ContentListActivity

class SavedStateVmFactory(val owner: ComponentActivity, val ownerType: Int) : Function0<Any?> {

    override operator fun invoke(): Any? {
        return when (ownerType) {
            0 -> {
                (owner as ContentListActivity).openSignIn(null, null)
                Unit
            }
            else -> {
                val initializers = ArrayList<ViewModelInitializer<*>>()
                initializers.add(ViewModelInitializer(SavedStateHandlesVM::class.java) { SavedStateHandlesVM() })
                val factory = InitializerViewModelFactory(*initializers.toTypedArray())
                ViewModelProvider(
                    owner,
                    factory
                ).get("androidx.lifecycle.internal.SavedStateHandlesVM", SavedStateHandlesVM::class.java)
            }
        }
    }

}
