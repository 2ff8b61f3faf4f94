/*
 * Hosts the search result tabs: a TabDayNight strip linked to a ViewPager2 whose pages come from
 * SearchPagerAdapter. onCreate pulls the result model and theme from the arguments. onViewCreated
 * builds the adapter from them, links tabs to pages with TabLayoutMediator and colors the strip
 * from AppPreferences. Tab titles and pages both derive from SearchResultModel.allSearchTypes(),
 * and both are left empty when no result was passed.
 */
package app.search2

import th.or.evtetix.tkread.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.content.model.SearchResultModel
import app.image.getParcelableSafe
import app.preferences.AppPreferences
import app.session.ColorTheme
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telvatix.components.android.tab.TabDayNight
import app.image.parseColorOrNull
import model.SearchField

/**
 * Fragment chứa TabDayNight + ViewPager2 cho kết quả tìm kiếm.
 */
class SearchTabsFragment : Fragment() {

    private var viewPager: ViewPager2? = null
    private var tabLayout: TabDayNight? = null

    /**
     * Both stay null when the arguments lack them; a null result gives an empty pager.
     */
    private var searchResultData: SearchResultModel? = null
    private var searchTheme: ColorTheme? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { bundle ->
            searchResultData =
                bundle.getParcelableSafe("search-result-data", SearchResultModel::class.java)

            searchTheme =
                bundle.getParcelableSafe("search-result-theme", ColorTheme::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_search_tabs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewPager = view.findViewById(R.id.viewPager)
        tabLayout = view.findViewById(R.id.tabLayout)

        val adapter = SearchPagerAdapter(this, searchResultData, searchTheme)

        viewPager?.adapter = adapter
        // Swiping is turned off, so only tab taps change the page.
        viewPager?.isUserInputEnabled = false

        if (viewPager != null && tabLayout != null) {
            // Passes the same type list the adapter indexes, or null when there is no result and
            // so no pages.
            val searchTypes: List<SearchField>? =
                if (searchResultData != null) SearchResultModel.allSearchTypes() else null

            val mediator = TabLayoutMediator(
                tabLayout!!,
                viewPager!!,
                TabTitleBinder(searchTypes)
            )

            // attach runs after the adapter is set, because TabLayoutMediator needs an adapter to
            // build its tabs.
            mediator.attach()

            tabLayout!!.tabMode = TabLayout.MODE_SCROLLABLE
            tabLayout!!.tabGravity = TabLayout.GRAVITY_START

            // ===== Navigation Styling =====
            val startColor = AppPreferences.getString("pref_color_navigation")
                .parseColorOrNull()
            // Each navigation color is applied only when its preference parses as a color;
            // otherwise the strip keeps its current color.
            if (startColor != null) tabLayout!!.setBgColor(startColor)
            val iconActive = AppPreferences.getString("pref_color_on_navigation")
                .parseColorOrNull()
            if (iconActive != null) tabLayout!!.setActiveColor(iconActive)
            val textActive = AppPreferences.getString("pref_color_on_disable")
                .parseColorOrNull()
            if (textActive != null) tabLayout!!.setInactiveColor(textActive)
        }
    }
}
