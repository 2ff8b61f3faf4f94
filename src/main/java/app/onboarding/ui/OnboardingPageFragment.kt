/*
 * Shows one onboarding page: an animation loaded from a URL or a bitmap image, plus a title and
 * body text. The page data arrives in the fragment arguments as a parcelable under
 * "onboarding_data" and is read in onCreate. The view binding is created in onCreateView, used in
 * onViewCreated and cleared in onDestroyView, so it is non-null only between those calls. Title
 * and subtitle colours come from stored preference strings and are applied only when they parse.
 */
package app.onboarding.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.image.getParcelableSafe
import app.image.loadBitmap
import app.image.parseColorOrNull
import app.preferences.AppPreferences
import login.OnboardingData
import viewbinding2.LottieStateBinding

class OnboardingPageFragment : Fragment() {
    var page: OnboardingData.Onboarding? = null
    var binding: LottieStateBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val data = getParcelableSafe(
                bundle = it,
                key = "onboarding_data",
                clazz = OnboardingData.Onboarding::class.java
            )
            // A missing or unreadable entry leaves page null, so onViewCreated applies only the
            // colours.
            if (data != null) {
                page = data
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = LottieStateBinding.inflate(inflater, container, false)
        this.binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val colorPrimaryLabel = parseColorOrNull(
            AppPreferences.getString("pref_color_primary_variant")
        )

        colorPrimaryLabel?.let {
            binding!!.title.setTextColor(it)
        }

        val colorSubLabel = parseColorOrNull(
            AppPreferences.getString("pref_color_section_subtitle")
        )

        colorSubLabel?.let {
            binding!!.subtitle.setTextColor(it)
        }

        // A type other than Animation or Image, or a null url, leaves both media views as
        // inflated, but the texts are still set.
        page?.let { data ->
            when (data.type) {
                "Animation" -> {
                    data.url?.let {
                        // The icon is hidden before the animation is shown, so only one media view
                        // is visible.
                        binding!!.icon.visibility = View.GONE

                        val a = binding!!.animation

                        a.setAnimationFromUrl(it)
                        a.visibility = View.VISIBLE
                    }
                }

                "Image" -> {
                    data.url?.let {
                        binding!!.animation.visibility = View.GONE

                        val i = binding!!.icon

                        loadBitmap(i, it)
                        i.visibility = View.VISIBLE
                    }
                }
            }

            binding!!.title.text = data.title
            binding!!.subtitle.text = data.body
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared here so the fragment keeps no view references after its view is destroyed.
        binding = null
    }
}
