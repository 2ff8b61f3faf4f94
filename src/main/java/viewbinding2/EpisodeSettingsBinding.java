/*
 * Immutable holder for the episode settings sheet's root, radio group, pager and two radio
 * buttons, filled once from constructor arguments with no inflation or lookups.
 */
package viewbinding2;

import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager2.widget.ViewPager2;

/**
 * The views of fragment_episode_settings_sheet, as EpisodeSettingsSheet looks them up and passes
 * them, unchecked.
 */
public final class EpisodeSettingsBinding {
  public final LinearLayout root;
  public final RadioGroup group;
  public final ViewPager2 pager;
  public final RadioButton firstTab;
  public final RadioButton secondTab;

  public EpisodeSettingsBinding(LinearLayout root, RadioGroup group, ViewPager2 pager, RadioButton firstTab,
      RadioButton secondTab) {
    // The constructor stores firstTab and secondTab as given and does not link them to group or
    // pager.
    this.root = root; this.group = group; this.pager = pager; this.firstTab = firstTab; this.secondTab = secondTab;
  }
}
