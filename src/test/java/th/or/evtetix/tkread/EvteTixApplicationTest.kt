package th.or.evtetix.tkread

import app.onboarding.OnboardingCache
import app.preferences.AppPreferences
import login.OnboardingData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EvteTixApplicationTest {

    @Test
    fun startResetsTextSizeAndSeedsOnboardingOnlyWhenEmpty() {
        // Robolectric has created the Application named in the manifest and run its onCreate.
        val app = RuntimeEnvironment.getApplication() as EvteTixApplication
        val prefs = AppPreferences.prefs
        assertEquals(0.9f, prefs.getFloat("pref_app_text_size_multiplier", 0f))
        assertEquals(
            listOf("Digital library for all learners", "Feel Free To Read", "Read and Stay Inspired for Life"),
            OnboardingCache.loadOnboardingData().map { it.title }
        )

        // A cache that already holds pages is kept on the next start; the multiplier is reset.
        OnboardingCache.saveOnboardingData(
            OnboardingData(mutableListOf(OnboardingData.Onboarding("body", "From the server", "Text", null)))
        )
        prefs.edit().putFloat("pref_app_text_size_multiplier", 1.3f).commit()
        app.onCreate()
        assertEquals(listOf("From the server"), OnboardingCache.loadOnboardingData().map { it.title })
        assertEquals(0.9f, prefs.getFloat("pref_app_text_size_multiplier", 0f))
    }
}
