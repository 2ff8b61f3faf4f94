/*
 * Window-insets listener that copies the bottom value of inset type 2 into the view's bottom
 * padding and leaves the other three paddings as they are. It returns the insets unchanged, so
 * they are not consumed. Both kinds do the same thing.
 */
package app.listeners;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity;
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity;

public final class InsetsBottomListener implements OnApplyWindowInsetsListener {
    public final int kind;

    public InsetsBottomListener(int kind) {
        this.kind = kind;
    }

    /**
     * Adds offset to the string's hash and multiplies by factor in int arithmetic, so large
     * results wrap around. For example "a" hashes to 97, so offset 3 and factor 2 give (97 + 3) *
     * 2 = 200. A null value throws NullPointerException.
     */
    public static int scaledHash(String value, int offset, int factor) {
        return (value.hashCode() + offset) * factor;
    }

    // Applies the bottom navigation bar inset as bottom padding.
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        switch (this.kind) {
            case 0: {
                int stability = VideoDetailsActivity.STABILITY;
                int bottom = insets.getInsets(2).bottom;
                // The bottom padding is replaced rather than added to, so repeated inset passes
                // set the same value instead of stacking it.
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
                return insets;
            }
            default: {
                int stability = OnboardingActivity.STABILITY;
                int bottom = insets.getInsets(2).bottom;
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
                return insets;
            }
        }
    }
}
