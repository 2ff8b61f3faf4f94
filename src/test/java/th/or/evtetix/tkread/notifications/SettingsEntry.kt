package th.or.evtetix.tkread.notifications

import android.content.Intent
import android.view.View
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.SettingsFragment
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.main.MainActivity
import th.or.evtetix.tkread.testing.StubApp

/**
 * The settings tab of the main screen (a member signed in), as the user reaches it: MainActivity
 * started, its bottom-navigation "settings" item clicked; [tap] then taps a menu entry by its icon,
 * as the menu rows do, and answers the screen the app starts from it.
 */
class SettingsEntry {
    val main: MainActivity = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup().get()
    val settings: SettingsFragment

    init {
        StubApp.idle(3)
        while (shadowOf(main).nextStartedActivity != null) Unit
        main.findViewById<View>(R.id.menu_settings).performClick()
        StubApp.idle(3)
        settings = main.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
    }

    fun tap(menuIcon: Int): Intent {
        settings.onMenuItemClick(menuIcon)
        StubApp.idle(3)
        return shadowOf(main).nextStartedActivity ?: error("menu entry started nothing")
    }
}
