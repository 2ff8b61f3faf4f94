/*
 * Window-insets listener that sets a view's top padding from the type-1 insets, keeps its other
 * paddings and returns the insets unconsumed; both kinds behave the same. It also implements
 * ExoPlayer's ListenerSet.Event and holds a helper that adds two ints to the result of zzki.zzx.
 */
package app.listeners;

import android.view.View;

import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.internal.measurement.zzki;

import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity;
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity;

public final class InsetsTopListener implements OnApplyWindowInsetsListener, ListenerSet.Event {
    public final int kind;

    public InsetsTopListener(int kind) {
        this.kind = kind;
    }

    /**
     * Returns zzki.zzx(value) plus first and second, using int arithmetic.
     */
    public static int computeSizeSum(int value, int first, int second) {
        return zzki.zzx(value) + first + second;
    }

    /**
     * Only casts the listener: an object that is not an AnalyticsListener throws
     * ClassCastException, null throws NullPointerException, and nothing is called on it.
     */
    @Override
    public void invoke(Object listener) {
        ((AnalyticsListener) listener).getClass();
    }

    // Applies the top system bar inset as top padding.
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (this.kind) {
            case 0: {
                int stability = VideoDetailsActivity.STABILITY;
                int top = insets.getInsets(1).top;
                // The top padding is replaced, not added to, so repeated inset passes do not
                // accumulate.
                view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
                return insets;
            }
            default: {
                int stability = OnboardingActivity.STABILITY;
                int top = insets.getInsets(1).top;
                view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
                return insets;
            }
        }
    }

    /**
     * All three arguments are ignored and kind is fixed at 1, so an instance made this way takes
     * the default branch of onApplyWindowInsets.
     */
    public InsetsTopListener(AnalyticsListener.EventTime eventTime, int first, int second) {
        this.kind = 1;
    }
}
