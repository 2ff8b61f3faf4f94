/*
 * Keeps onboarding pages across launches. Saving stores the whole data as JSON in a private
 * preference file and asks Glide to load each Image page into a PNG target. Loading parses that
 * JSON and points each Image page at its cached file. Both sides number pages by position after
 * null entries are dropped, so a page gets the same file name each time. Every failure is printed
 * and swallowed.
 */
package app.onboarding

import android.content.Context
import android.content.SharedPreferences
import app.files.BitmapPngTarget
import app.files.FileUtils
import app.preferences.AppPreferences
import com.google.gson.Gson
import com.bumptech.glide.Glide
import kotlin.math.roundToInt
import login.OnboardingData
import th.or.evtetix.tkread.R

object OnboardingCache {

    fun saveOnboardingData(data: OnboardingData) {
        try {
            // Index i counts only non-null entries, which matches loadOnboardingData; pages of
            // other types are not cached.
            data.onboardingList?.let { it.filterNotNull() }?.forEachIndexed { i, item ->
                when (item.type) {
                    "Image" -> cacheImage(i, item.url)
                }
            }
            // The stored JSON keeps the remote urls, and local paths are put in only on load.
            val value =
                Gson().toJson(
                    data,
                    OnboardingData::class.java
                )
            getPreferences(AppPreferences.context)?.edit()?.putString(
                "onboarding-data",
                value
            )?.apply()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun cacheImage(i: Int, url: String?) {
        if (url == null) return

        // The dimen in pixels is rounded and used as both width and height, so 240.6 becomes 241 x
        // 241.
        val transition = AppPreferences.context.resources
            .getDimension(R.dimen.onboarding_image_height)

        val fileName = "img-onboarding-$i.png"

        try {
            Glide.with(FileUtils.getContext())
                .asBitmap()
                .load(url)
                .override(transition.roundToInt(), transition.roundToInt())
                .into(BitmapPngTarget(fileName))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /** The cached pages, under the name the pager adapter reads. */
    fun getOnboardingPages(): List<OnboardingData.Onboarding> = loadOnboardingData()

    fun loadOnboardingData(): List<OnboardingData.Onboarding> {
        try {
            val value = getPreferences(AppPreferences.context)
                ?.getString("onboarding-data", "")
            // Malformed JSON throws into the catch, which leads to the empty list at the end; a
            // missing list also yields empty.
            return value?.let {
                Gson()
                    .fromJson(it, OnboardingData::class.java)
            }?.onboardingList?.let { onboardingList ->

                    val temp = onboardingList.filterNotNull()

                    temp.forEachIndexed { i, it ->
                        when (it.type) {
                            "Image" -> {
                                val uri = FileUtils.getCacheFileUri("img-onboarding-$i.png")
                                if (uri != null) {
                                    // Mutates the parsed page in place. When getCacheFileUri gives
                                    // no uri, the stored remote url stays.
                                    it.url = uri.path
                                }
                            }
                        }
                    }

                    temp
                }.orEmpty()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return emptyList()
    }

    /**
     * A null result lets callers skip the read or write through safe calls.
     */
    private fun getPreferences(context: Context): SharedPreferences? {
        return try {
            context.getSharedPreferences(
                context.packageName + ".onboarding-cache-preference",
                Context.MODE_PRIVATE
            )
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }
}
