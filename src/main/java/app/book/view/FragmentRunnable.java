/*
 * Runnable that moves the holder's ViewPager2 to the holder's current position each time it runs.
 */
package app.book.view;

import androidx.viewpager2.widget.ViewPager2;

public final class FragmentRunnable implements Runnable {

    public final CarouselViewHolder fragment;

    public FragmentRunnable(CarouselViewHolder carouselFragment) {
        this.fragment = carouselFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CarouselViewHolder carouselViewHolder = this.fragment;
        // The position is read before the pager is fetched; a null pager then makes the run a
        // no-op.
        int i2 = carouselViewHolder.getCurrentPosition();
        ViewPager2 pager2 = (ViewPager2) fragment.getPagerLazy().getValue();
        if (pager2 == null) {
            return;
        }
        pager2.setCurrentItem(i2);
    }
}
