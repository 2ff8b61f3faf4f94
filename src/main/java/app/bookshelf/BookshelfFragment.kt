/*
 * Shows the member bookshelf as a tabbed ViewPager2, with one page per entry in bookshelfTabs and
 * no BOOKING page for guest or anonymous users. The view binding from onCreateView feeds
 * onViewCreated. That method applies navigation colours from AppPreferences and links the tabs to
 * the pager with a TabLayoutMediator. It also gets the activity-scoped MemberShelfViewModel,
 * starts syncLicenses, and shows a tutorial dialog after a delay while the "user-logged-in" flag
 * is unset. onResume reads the view model's selectedTab to jump to a page, then clears it so the
 * jump happens once.
 */
package app.bookshelf

import th.or.evtetix.tkread.R
import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import app.files.LoginStatePrefs
import app.image.parseColorOrNull
import app.preferences.AppPreferences
import app.shelf.MemberShelfViewModel
import app.shelf.MemberShelfViewModelFactory
import app.shelf.clearActiveTabIndex
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telvatix.components.android.tab.TabDayNight
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewbinding2.FragmentBookshelfBinding

class BookshelfFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the !! calls in onViewCreated depend
     * on that order.
     */
    private var binding: FragmentBookshelfBinding? = null
    private var viewPager: ViewPager2? = null
    private var tabLayout: TabDayNight? = null
    private lateinit var memberShelfVm: MemberShelfViewModel

    /**
     * Each pair is a key, which picks the page fragment in BookshelfPagerAdapter, and a tab label;
     * list order is page order, and the adapter holds this same list.
     */
    private val bookshelfTabs = arrayListOf(
        Pair("BORROW", "ยืม"),
        Pair("BOOKING", "จอง"),
        Pair("HISTORY", "ประวัติ")
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Guest and anonymous users get no BOOKING tab
        if (AppPreferences.isGuestUser() || AppPreferences.isAnonymousUser()) {
            // This runs before the adapter is built, so item count and labels agree; for a guest
            // the pages become BORROW then HISTORY, and index 1 means HISTORY.
            bookshelfTabs.removeAll { it.first == "BOOKING" }
        }
        viewPager = binding!!.root.findViewById(R.id.view_pager)
        tabLayout = binding!!.root.findViewById(R.id.tab_layout)

        // Null when the preference is missing or not parseable, in which case the layout's default
        // background stays.
        val tabBgColor = parseColorOrNull(AppPreferences.getString("pref_color_navigation"))
        if (tabBgColor != null) {
            binding!!.root.setBackgroundColor(tabBgColor)
            binding!!.root.findViewById<TabDayNight>(R.id.tab_layout)?.setBackgroundColor(tabBgColor)
        }

        val viewModelFactory = MemberShelfViewModelFactory(requireActivity().application)
        // Scoped to the activity rather than the fragment, so the instance outlives this view and
        // is shared with anything else in the activity asking for it.
        memberShelfVm = ViewModelProvider(requireActivity(), viewModelFactory).get(MemberShelfViewModel::class.java)
        val pagerAdapter = BookshelfPagerAdapter(this, bookshelfTabs)
        viewPager?.adapter = pagerAdapter
        // Swiping is disabled, so pages change only through tab taps or setCurrentItem.
        viewPager?.isUserInputEnabled = false
        viewPager?.let { pager ->
            tabLayout?.let { tab ->
                TabLayoutMediator(tab, pager) { tabItem, position ->
                    tabItem.text = bookshelfTabs[position].second
                }.attach()
                tab.tabMode = TabLayout.MODE_FIXED
                tab.tabGravity = TabLayout.GRAVITY_FILL
                parseColorOrNull(AppPreferences.getString("pref_color_navigation"))?.let { bgColor ->
                    tab.setBgColor(bgColor)
                }
                parseColorOrNull(AppPreferences.getString("pref_color_on_navigation"))?.let { bgColor ->
                    tab.setActiveColor(bgColor)
                }
                parseColorOrNull(AppPreferences.getString("pref_color_on_disable"))?.let { bgColor ->
                    tab.setInactiveColor(bgColor)
                }
            }
        }
        memberShelfVm.syncLicenses()
        // The tutorial appears only while this flag is false; ticking "don't show again" in the
        // dialog sets it to true.
        if (!LoginStatePrefs.preferences.getBoolean(
                "user-logged-in",
                false
            ) && isAdded
        ) {
            // After the 500 ms delay the fragment may be gone, which is why showTutorialDialog
            // checks isAdded again.
            Handler().postDelayed({
                showTutorialDialog()
            }, 500)
        }
    }

    private fun showTutorialDialog() {
        if (!isAdded) {
            return
        }
        val dialogBuilder = AlertDialog.Builder(requireContext())
        val dialogLayout = layoutInflater.inflate(R.layout.dialog_tutorial, null)
        val dialog = dialogBuilder.create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.rounded_rectangle)

        val closeBtn = dialogLayout.findViewById<ImageView>(R.id.btn_close)!!
        closeBtn.setOnClickListener {
            dialog.dismiss()
        }
        val tutorialGroup = dialogLayout.findViewById<LinearLayout>(R.id.tutorial_group)!!
        tutorialGroup.visibility = View.VISIBLE
        // Local toggle, flipped by taps on the checkbox image, whose selected state shows the
        // current choice.
        var dontShowAgain = false
        val checkBox = dialogLayout.findViewById<ImageView>(R.id.cb_dont_show_again)!!
        checkBox.setOnClickListener {
            dontShowAgain = !dontShowAgain
            checkBox.isSelected = dontShowAgain
        }
        // The choice is saved only on dismissal, so closing by the button or by any other means
        // stores it.
        dialog.setOnDismissListener {
            if (dontShowAgain) {
                LoginStatePrefs.setLoggedIn(true)
            }
        }
        dialog.setView(dialogLayout)
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        // Index 0 is ignored because the pager starts there; for example 2 jumps to the third page
        // without animation.
        memberShelfVm.selectedTab.value?.let { index ->
            if (index > 0) {
                try {
                    viewPager?.setCurrentItem(index, false)
                    // Clearing is done on Main so the next onResume does not repeat the jump.
                    memberShelfVm.viewModelScope.launch(Dispatchers.Main) {
                        clearActiveTabIndex(memberShelfVm)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root itself.
        binding = FragmentBookshelfBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
