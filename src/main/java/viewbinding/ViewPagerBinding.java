/*
 * Holds the views of a pager screen (a FrameLayout root, a circle indicator and two ViewPager2
 * instances), all set once in the constructor.
 */
package viewbinding;

import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import me.relex.circleindicator.CircleIndicator3;

public final class ViewPagerBinding {
    public final CircleIndicator3 indicator;
    public final ViewPager2 pager;
    public final ViewPager2 secondaryPager;
    public final FrameLayout root;

    public ViewPagerBinding(FrameLayout root, CircleIndicator3 circleIndicator, ViewPager2 viewPager, ViewPager2 pagerContainer) {
        this.root = root;
        this.indicator = circleIndicator;
        this.pager = viewPager;
        this.secondaryPager = pagerContainer;
    }
}
