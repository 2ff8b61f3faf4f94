/*
 * Prepares app-wide state at process start. The application context is published to a shared
 * holder under its lock, then a fixed text size multiplier is written to preferences. The
 * onboarding cache is seeded from embedded JSON only when the cache holds no pages.
 */
package th.or.evtetix.tkread

import android.app.Application
import app.onboarding.OnboardingCache
import app.preferences.AppContextHolder
import app.preferences.AppPreferences
import json.JsonParser
import login.OnboardingData

class EvteTixApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // The context is written while holding the holder's shared lock, before any preference or
        // cache call in this method.
        synchronized(AppContextHolder.lock) {
            AppContextHolder.appContext = applicationContext
        }
        val prefs = AppPreferences.prefs
        // Runs on every launch, so any stored multiplier is replaced with 0.9 at each start.
        prefs.edit()
            .putFloat("pref_app_text_size_multiplier", 0.9f)
            .apply()
        // Seed the onboarding cache with built-in pages when nothing is cached
        val onboardingData = OnboardingCache.loadOnboardingData()
        if (onboardingData.isEmpty()) {
            // Reached only for an empty cache, so pages that are already cached are never replaced
            // by these built-in ones.
            val manualOnboardingData = JsonParser().fromJson(
                OnboardingData::class.java,
                """{
        "onboards": [
            {
                "title": "Digital library for all learners",
                "body": "อีบุ๊กที่ชอบ สตอรี่ที่ใช่ คอร์สออนไลน์ที่โดน",
                "type": "Image",
                "url": "https://cdn.example/public/onboarding/onboarding1.png"
            },
            {
                "title": "Feel Free To Read",
                "body": "ที่ไหน เมื่อไร ก็อ่านได้  อ่านไปด้วยกัน",
                "type": "Image",
                "url": "https://cdn.example/public/onboarding/onboarding3.png"
            },
            {
                "title": "Read and Stay Inspired for Life",
                "body": "ปลุกพลังการเรียนรู้ กับคลังสื่อดิจิทัล TK Read",
                "type": "Image",
                "url": "https://cdn.example/public/onboarding/onboarding2.png"
            }
        ]
    }"""
            )

            OnboardingCache.saveOnboardingData(manualOnboardingData)
        }
    }
}
