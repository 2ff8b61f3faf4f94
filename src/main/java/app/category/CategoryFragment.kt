/*
 * Shows a tab strip over a ViewPager2 with four category pages (ebooks, magazines, audiobooks,
 * videos), each filled from a content list held by the activity-scoped CategoryViewModel. The view
 * model's activeTabIndex drives the pager's current page, and onResume resets it to the first tab.
 * Navigation colors from AppPreferences are applied to the root and the tabs only when they parse.
 */
package app.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.content.model.ContentModel
import app.image.parseColorOrNull
import app.preferences.AppPreferences
import com.google.android.material.tabs.TabLayoutMediator
import com.telvatix.components.android.tab.TabDayNightMeasure
import th.or.evtetix.tkread.R
import viewbinding2.SimpleRowBinding

class CategoryFragment : Fragment() {
    /**
     * This is set to null in onDestroyView, so the binding!! uses are valid only between
     * onCreateView and onDestroyView.
     */
    private var binding: SimpleRowBinding? = null
    /**
     * This is assigned in onViewCreated, which runs before onResume reads it.
     */
    private lateinit var categoryVm: CategoryViewModel
    private var viewPager: ViewPager2? = null
    private var tabLayout: TabDayNightMeasure? = null

    /**
     * This is lazy because requireContext needs an attached fragment. The first element of each
     * pair is the key CategoryPagerAdapter switches on, and the second is the tab label.
     */
    private val categories by lazy {
        listOf(
            Pair("EBOOK", requireContext().getString(R.string.ebooks)),
            Pair("MAGAZINE", requireContext().getString(R.string.magazines)),
            Pair("AUDIO", requireContext().getString(R.string.audiobooks)),
            Pair("VIDEO", requireContext().getString(R.string.videos))
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SimpleRowBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The activeTabIndex observer moves the pager, so every resume returns to page 0.
        categoryVm.setCategoryActiveTabIndex(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewPager = binding!!.root.findViewById(R.id.pager)
        tabLayout = binding!!.root.findViewById(R.id.tabs)

        val color =
            parseColorOrNull(AppPreferences.getString("pref_color_navigation"))
        if (color != null) {
            binding!!.root.setBackgroundColor(color)
            binding!!.root.findViewById<TabDayNightMeasure>(R.id.tabs)?.setBackgroundColor(color)
        }

        // The view model is scoped to the activity, so this instance is shared with anything else
        // in that activity that requests it, and it outlives this view.
        val vm = ViewModelProvider(requireActivity(), CategoryViewModelFactory())[CategoryViewModel::class.java]
        // The observer is bound to the view lifecycle and jumps to the page without animation.
        vm.activeTabIndex.observe(viewLifecycleOwner) { activeIndex ->
            viewPager?.setCurrentItem(activeIndex, false)
        }
        categoryVm = vm

        // The order must match categories, so index 2 (AUDIO) gets filteredContents and index 3
        // (VIDEO) gets recentContents. Values are read once here, and a missing value becomes an
        // empty page.
        val allOptions = ArrayList<List<ContentModel>>()
        vm.categoryContents.value?.let { allOptions.add(it) } ?: allOptions.add(mutableListOf())
        vm.popularContents.value?.let { allOptions.add(it) } ?: allOptions.add(mutableListOf())
        vm.filteredContents.value?.let { allOptions.add(it) } ?: allOptions.add(mutableListOf())
        vm.recentContents.value?.let { allOptions.add(it) } ?: allOptions.add(mutableListOf())

        val adapter = CategoryPagerAdapter(this, categories, allOptions)

        viewPager?.adapter = adapter
        // With four lists the limit is 4, so every page stays alive.
        viewPager?.offscreenPageLimit = allOptions.size
        // Pages change only through tab taps or activeTabIndex.
        viewPager?.isUserInputEnabled = false // Disable swipe

        val viewPager1 = viewPager
        val tabLayout1 = tabLayout
        if (viewPager1 != null && tabLayout1 != null) {
            // The mediator labels each tab with the second element of its pair and links tab
            // selection to the pager.
            TabLayoutMediator(tabLayout1, viewPager1) { tab, position -> tab.text = categories[position].second }.attach()
            with(tabLayout1) {
                tabMode = 2
                tabGravity = 1
                // The tab colors are set only when each preference parses. Otherwise the tab keeps
                // its own defaults.
                parseColorOrNull(AppPreferences.getString("pref_color_navigation"))?.let { bg ->
                    setBgColor(bg)
                }
                parseColorOrNull(AppPreferences.getString("pref_color_on_navigation"))?.let { ac ->
                    setActiveColor(ac)
                }
                parseColorOrNull(AppPreferences.getString("pref_color_on_disable"))?.let { ic ->
                    setInactiveColor(ic)
                }
            }
        }
    }
}
