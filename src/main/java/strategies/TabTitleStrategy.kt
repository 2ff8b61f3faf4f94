package strategies

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import th.or.evtetix.tkread.features.tracking.TrackingActivity

/**
 * Names each tab of the following screen with the title paired to its key.
 */
class TabTitleStrategy(val activity: TrackingActivity) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = activity.tabSpecs[position].second
    }
}
