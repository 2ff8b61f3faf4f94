/*
 * Bottom sheet with a ViewPager2 of episode pages and a two-button radio group acting as tabs.
 * onCreate reads the episode list from the arguments, and onCreateView binds the views.
 * onViewCreated then feeds the episodes to EpisodePagerAdapter, so onCreate must run first to set
 * the lateinit list. Page changes check a radio button through pageChangeListener, and radio
 * changes go to a RadioSelectionListener holding this sheet. binding is non-null only from
 * onCreateView to onDestroyView, and BottomSheetShowListener expands the dialog when it appears.
 */
package app.episode

import th.or.evtetix.tkread.R
import android.app.Dialog
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.content.model.ContentItem
import app.image.getParcelableArrayListSafe
import app.image.parseColorOrNull
import app.preferences.AppPreferences
import app.ui.popup.DepthPageTransformer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import viewbinding2.EpisodeSettingsBinding

class EpisodeSettingsSheet
    : BottomSheetDialogFragment() {
    // Set in onCreateView and cleared in onDestroyView; every binding!! relies on that window.
    var binding: EpisodeSettingsBinding? = null
    lateinit var episodes: ArrayList<ContentItem>
    // Assigned by BottomSheetShowListener when the dialog is shown; null before that.
    var behavior: BottomSheetBehavior<View>? = null

    // Keeps the tab radio buttons in sync with the visible page
    val pageChangeListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Page 0 checks secondTab, and every other page checks firstTab.
            if (position == 0) {
                binding!!.secondTab.setChecked(true)
            } else {
                binding!!.firstTab.setChecked(true)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        (dialog as BottomSheetDialog).setOnShowListener(BottomSheetShowListener(this))
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // With no arguments, or no "episode-list" entry, episodes is an empty list.
        val safeList = args?.getParcelableArrayListSafe(
                "episode-list",
                ContentItem::class.java)
        episodes = safeList ?: ArrayList()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_episode_settings_sheet, container, false)
        // id names the view being sought, so the thrown message reports the first one missing;
        // e.g. group and pager found but no first tab gives radio_tab_first.
        var id = R.id.radio_group_episode_tabs
        val group = ViewBindings.findChildViewById<RadioGroup>(view, R.id.radio_group_episode_tabs)
        if (group != null) {
            id = R.id.pager_episode_settings
            val pager = ViewBindings.findChildViewById<ViewPager2>(view, R.id.pager_episode_settings)
            if (pager != null) {
                id = R.id.radio_tab_first
                val firstTab = ViewBindings.findChildViewById<RadioButton>(view, R.id.radio_tab_first)
                if (firstTab != null) {
                    id = R.id.radio_tab_second
                    val secondTab = ViewBindings.findChildViewById<RadioButton>(view, R.id.radio_tab_second)
                    if (secondTab != null) {
                        // The layout root must be a LinearLayout.
                        val layout = view as LinearLayout
                        binding = EpisodeSettingsBinding(layout, group, pager, firstTab, secondTab)
                        return layout
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val bind = binding!!
        val depthPageTransformer = DepthPageTransformer()
        bind.pager.setPageTransformer(depthPageTransformer)
        // Keeps up to five pages on each side of the visible one created.
        bind.pager.setOffscreenPageLimit(5)

        val adapter = EpisodePagerAdapter(childFragmentManager, lifecycle, episodes)
        bind.pager.setAdapter(adapter)

        try {
            // A ViewPager2's first child is its internal RecyclerView; turning off its over-scroll
            // effect is skipped if that child is something else.
            val recyclerView = bind.pager.getChildAt(0)
            if (recyclerView is RecyclerView) {
                recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER)
            }
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }

        // Registered here and unregistered in onDestroyView, so callbacks never reach a null
        // binding.
        bind.pager.registerOnPageChangeCallback(pageChangeListener)

        val bodyPref = AppPreferences.getString("pref_color_body")
        val bodyColor = bodyPref.parseColorOrNull()
        bodyColor?.let {
            // SRC_ATOP tints only the drawn pixels of the root background, keeping its shape; the
            // tint is skipped when the body color doesn't parse.
            bind.root.background.setColorFilter(
                    PorterDuffColorFilter(it.toInt(), PorterDuff.Mode.SRC_ATOP))
        }

        val listener = RadioSelectionListener(this)
        bind.group.setOnCheckedChangeListener(listener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters while binding is still set, then drops it so the view can be freed.
        binding!!.pager.unregisterOnPageChangeCallback(pageChangeListener)
        binding = null
    }
}
