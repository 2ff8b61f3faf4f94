/*
 * Holds a header's root LinearLayout, its progress-bar container and its location text view, each
 * stored once by the constructor with no lookup or inflation.
 */
package ui.binding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class HeaderBinding {
  @NonNull public final FrameLayout progressBarContainer;

  @NonNull public final LinearLayout root;

  @NonNull public final TextView tvLocation;

  public HeaderBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout progressBarContainer, @NonNull TextView tvLocation) {
    this.root = rootView;
    this.progressBarContainer = progressBarContainer;
    this.tvLocation = tvLocation;
  }

}
