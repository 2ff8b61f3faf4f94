/*
 * Feeds onboarding pages to a ViewPager2. The page list is read once from OnboardingCache when the
 * adapter is built, and each position gets a new OnboardingPageFragment that carries its page in
 * its arguments.
 */
package app.onboarding.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.onboarding.OnboardingCache
import login.OnboardingData

class OnboardingPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    val pages: List<OnboardingData.Onboarding?> = OnboardingCache.getOnboardingPages()

    override fun getItemCount(): Int = pages.size

    override fun createFragment(position: Int): Fragment {
        val page = pages[position]
        val fragment = OnboardingPageFragment()
        val bundle = Bundle()

        // A null page yields a fragment with an empty bundle, which then shows no page content.
        page?.let {
            bundle.putParcelable(
                "onboarding_data",
                it
            )
        }

        fragment.arguments = bundle
        return fragment
    }
}
