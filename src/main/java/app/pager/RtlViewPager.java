/*
 * Pager view that mirrors page indices when paging right to left, so callers keep using
 * left-to-right indices. The direction lives in rtlState, which onRtlPropertiesChanged sets from
 * the view's layout direction or the layoutDirection field, and which SavedState carries across
 * instance-state saves. setAdapter wraps the adapter in RtlPagerAdapter and listeners are wrapped
 * in RtlOnPageChangeListener, so positions crossing in either direction are flipped as adapter.c()
 * - index - 1 while isRtl() holds. getAdapter unwraps, while the static accessors hand the wrapper
 * to the inner classes. onMeasure sizes the pager to its tallest child when its height is
 * unspecified.
 */
package app.pager;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

public class RtlViewPager extends F0.b_2 {
    public static final int defaultIndex;

    /**
     * Only the value "rtl" is checked, in onRtlPropertiesChanged; any other value leaves the
     * choice to the view's own layout direction.
     */
    public String layoutDirection = "ltr";
    /**
     * 1 means right to left (see isRtl), 0 left to right; it is saved and restored with the
     * instance state.
     */
    public int rtlState = 0;
    /**
     * Keys are the caller's listeners and values the wrappers handed to super, so t can find the
     * exact wrapper that b registered.
     */
    public final HashMap<F0.b_2.i_2, RtlOnPageChangeListener> pageListenerMap = new HashMap();

    static {
        defaultIndex = 0;
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // State not built by this class's onSaveInstanceState goes to super unchanged; otherwise
        // rtlState is restored and the inner super state is unpacked.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState savedState = (SavedState) state;
            rtlState = savedState.rtlState;
            super.onRestoreInstanceState(savedState.superState);
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // Bundles super's state with rtlState; the cast requires super to return an F0.b_2.k_2.
        return new SavedState((F0.b_2.k_2) super.onSaveInstanceState(), rtlState);
    }

    public final boolean isRtl() {
        return rtlState == 1;
    }

    @Override
    public final void b(F0.b_2.i_2 listener) {
        RtlOnPageChangeListener rtlListener = new RtlOnPageChangeListener(listener);
        pageListenerMap.put(listener, rtlListener);
        super.b(rtlListener);
    }

    @Override
    public final void t(F0.b_2.i_2 listener) {
        RtlOnPageChangeListener rtlListener = pageListenerMap.remove(listener);
        if (rtlListener != null) {
            super.t(rtlListener);
        }
    }

    @Override
    public void w(int item, boolean smoothScroll) {
        F0.a_2 adapter = super.getAdapter();
        super.w(adapter != null && isRtl() ? adapter.c() - item - 1 : item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        F0.a_2 adapter = super.getAdapter();
        super.setCurrentItem(adapter != null && isRtl() ? adapter.c() - item - 1 : item);
    }

    @Override
    public int getCurrentItem() {
        int index = super.getCurrentItem();
        F0.a_2 adapter = super.getAdapter();
        if (adapter != null && isRtl()) {
            return adapter.c() - index - 1;
        } else {
            return index;
        }
    }

    /**
     * Returns what setAdapter passed to super (the wrapper or null), bypassing this class's
     * getAdapter, which unwraps.
     */
    private F0.a_2 superGetAdapter() {
        return super.getAdapter();
    }

    @Override
    public void setAdapter(F0.a_2 adapter) {
        super.setAdapter(adapter != null ? new RtlPagerAdapter(adapter) : adapter);
        this.setCurrentItem(0);
    }

    @Override
    public F0.a_2 getAdapter() {
        RtlPagerAdapter adapter = (RtlPagerAdapter) super.getAdapter();
        return adapter == null ? null : adapter.c;
    }

    @Override
    public void setOnPageChangeListener(F0.b_2.i_2 listener) {
        super.setOnPageChangeListener(new RtlOnPageChangeListener(listener));
    }

    @Override
    public final void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        // A configured direction of "rtl" forces right-to-left paging regardless of the view's direction
        int newRtlState = layoutDirection == 1 ? 1 : 0;
        if (this.layoutDirection.equals("rtl")) {
            newRtlState = 1;
        }

        // Only a real change does work. The current item is read before rtlState flips, so it is
        // the caller-facing index under the old direction, and setCurrentItem then re-mirrors it
        // under the new one. With adapter.c() at 5, switching from LTR on page 1 to RTL moves
        // super to 5 - 1 - 1 = 3. adapter.i() runs between the flip and the move.
        if (newRtlState != rtlState) {
            F0.a_2 adapter = super.getAdapter();
            int currentItem = 0;
            if (adapter != null) {
                currentItem = getCurrentItem();
            }

            rtlState = newRtlState;
            if (adapter != null) {
                adapter.i();
                setCurrentItem(currentItem);
            }

        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an unspecified height, size the pager to its tallest child
        if (MeasureSpec.getMode(heightMeasureSpec) == 0) {
            int maxHeight = 0;

            // Each child is measured at the parent width with an unspecified zero height, so it
            // reports its own height; the largest becomes an exact (MeasureSpec.EXACTLY) height
            // for super.onMeasure, and with no children that height is 0.
            for (int i = 0; i < this.getChildCount(); ++i) {
                View child = this.getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, 0));
                int height = child.getMeasuredHeight();
                if (height > maxHeight) {
                    maxHeight = height;
                }
            }

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, 1073741824);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Both static accessors return the same value as superGetAdapter, giving the inner classes the
     * wrapper instead of the unwrapped adapter from getAdapter.
     */
    public static F0.a_2 getSuperAdapterCopy(RtlViewPager parent) {
        return parent.superGetAdapter();

    }

    public static F0.a_2 getSuperAdapter(RtlViewPager parent) {
        return parent.superGetAdapter();
    }

    /**
     * Parcelable that pairs super's saved state with rtlState.
     */
    public static final class SavedState implements Parcelable {
        public static final Parcelable.Creator<SavedState> CREATOR = new L.g_2<>();
        public final Parcelable superState;
        public final int rtlState;

        public SavedState(F0.b_2.k_2 superState, int rtlState) {
            this.superState = superState;
            this.rtlState = rtlState;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            // writeToParcel and the Parcel constructor must keep the same order: super state
            // first, then rtlState.
            out.writeParcelable(superState, flags);
            out.writeInt(rtlState);
        }

        public SavedState(Parcel in, ClassLoader loader) {
            // A null loader falls back to this class's own class loader.
            superState = in.readParcelable(loader == null ? SavedState.class.getClassLoader() : loader);
            rtlState = in.readInt();
        }
    }

    /**
     * Wraps a caller's page-change listener and, while isRtl() holds, turns super's positions back
     * into caller-facing ones; a forwards its state unchanged.
     */
    public final class RtlOnPageChangeListener implements F0.b_2.i_2 {
        public final F0.b_2.i_2 listener;

        public RtlOnPageChangeListener(F0.b_2.i_2 listener) {
            this.listener = listener;
        }

        @Override
        public final void a(int state) {
            listener.a(state);
        }

        @Override
        public final void b(int position) {
            F0.a_2 adapter = RtlViewPager.getSuperAdapterCopy(RtlViewPager.this);
            if (RtlViewPager.this.isRtl() && adapter != null) {
                position = adapter.c() - position - 1;
            }
            listener.b(position);
        }

        @Override
        public final void c(float positionOffset, int position, int positionOffsetPixels) {
            int width = RtlViewPager.this.getWidth();
            F0.a_2 adapter = RtlViewPager.getSuperAdapter(RtlViewPager.this);
            if (RtlViewPager.this.isRtl() && adapter != null) {
                int count = adapter.c();
                int offsetPixels = (int) ((1.0F - adapter.f(position)) * (float) width) + positionOffsetPixels;

                while (position < count && offsetPixels > 0) {
                    ++position;
                    offsetPixels -= (int) ((float) width * adapter.f(position));
                }

                position = count - position - 1;
                positionOffset = (float) (-offsetPixels) / ((float) width * adapter.f(position));
                positionOffsetPixels = -offsetPixels;
            }
            listener.c(positionOffset, position, positionOffsetPixels);
        }
    }

    /**
     * Adapter wrapper: in RTL, each position-taking call is mirrored against this.c.c() before
     * being forwarded to c, so c sees caller-facing positions.
     */
    public final class RtlPagerAdapter extends M1.a_2 {

        @Override
        public final void a(F0.b_2 container, int position, Object object) {
            int index = defaultIndex;
            if (RtlViewPager.this.isRtl()) {
                position = this.c.c() - position - 1;
            }

            this.c.a(container, position, object);
        }

        @Override
        public final int d(Object object) {
            int position = this.c.d(object);
            int i = RtlViewPager.defaultIndex;
            if (RtlViewPager.this.isRtl()) {
                if (position == -1 || position == -2) {
                    return -2;
                }

                position = this.c.c() - position - 1;
            }

            return position;
        }

        @Override
        public final CharSequence e(int position) {
            int index = RtlViewPager.defaultIndex;
            if (RtlViewPager.this.isRtl()) {
                position = this.c.c() - position - 1;
            }

            return this.c.e(position);
        }

        @Override
        public final float f(int position) {
            int index = RtlViewPager.defaultIndex;
            if (RtlViewPager.this.isRtl()) {
                position = this.c.c() - position - 1;
            }

            return this.c.f(position);
        }

        @Override
        public final Object g(F0.b_2 container, int position) {
            int index = RtlViewPager.defaultIndex;
            if (RtlViewPager.this.isRtl()) {
                position = this.c.c() - position - 1;
            }

            return this.c.g(container, position);
        }

        @Override
        public final void m(F0.b_2 container, int position, Object object) {
            int index = RtlViewPager.defaultIndex;
            if (RtlViewPager.this.isRtl()) {
                position = this.c.c() - position - 1;
            }

            this.c.m(container, position, object);
        }

        /**
         * The adapter is passed only to the superclass constructor.
         */
        public RtlPagerAdapter(F0.a_2 adapter) {
            super(adapter);
        }
    }
}
