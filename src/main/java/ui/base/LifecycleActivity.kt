/*
 * Gives a plain framework Activity its own Lifecycle and sends key events through
 * KeyEventDispatcher, so listeners on the decor view get the first chance to handle them.
 * ReportFragment, injected in onCreate, feeds lifecycle events into the registry.
 */
package ui.base

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ReportFragment
import androidx.core.view.KeyEventDispatcher

/**
 * A generic class that can be used instead of Activity,
 * when you want to use the Lifecycle methods.
 */
open class LifecycleActivity : Activity(), LifecycleOwner, KeyEventDispatcher.Component {
    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    @Deprecated("Not nice") open fun refreshOptionsMenu() = invalidateOptionsMenu()

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val decor = window.decorView

        if (KeyEventDispatcher.dispatchBeforeHierarchy(decor, event)) {
            return true
        }

        // Events not consumed before the view hierarchy go to KeyEventDispatcher, which calls back
        // superDispatchKeyEvent to reach Activity's default handling.
        return KeyEventDispatcher.dispatchKeyEvent(this, decor, this, event)
    }

    final override fun superDispatchKeyEvent(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        val decor = window.decorView

        if (KeyEventDispatcher.dispatchBeforeHierarchy(decor, event)) {
            return true
        }

        return super.dispatchKeyShortcutEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReportFragment.injectIfNeededIn(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Marking the state CREATED before saving means observers stop treating the activity as
        // started once its state has been saved.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        super.onSaveInstanceState(outState)
    }
}
