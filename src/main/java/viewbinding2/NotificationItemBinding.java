/*
 * Holds one notification row's nine views, passed in by the code that found them; nothing here
 * inflates or checks them, and getRoot hands back the private root so the row satisfies
 * ViewBinding.
 */
package viewbinding2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of layout notification_item (NotificationAdapter looks its views up and builds this).
 */
public final class NotificationItemBinding implements ViewBinding {
  private final LinearLayout root;
  public final ImageView menuButton;
  public final ImageView audioIcon;
  public final ImageView coverImageView;
  public final LinearLayout container;
  public final TextView timestampText;
  public final TextView expireText;
  public final TextView titleText;
  public final TextView bodyText;

  /**
   * The menu and audio icons and the cover are all ImageView, and four arguments are TextView, so
   * the caller's order must match this one or texts and icons land in the wrong view without a
   * compile error.
   */
  public NotificationItemBinding(@NonNull LinearLayout root, @NonNull ImageView menuButton, @NonNull ImageView audioIcon,
      @NonNull ImageView coverImageView, @NonNull LinearLayout container, @NonNull TextView timestampText,
      @NonNull TextView expireText, @NonNull TextView titleText, @NonNull TextView bodyText) {
    this.root = root;
    this.menuButton = menuButton;
    this.audioIcon = audioIcon;
    this.coverImageView = coverImageView;
    this.container = container;
    this.timestampText = timestampText;
    this.expireText = expireText;
    this.titleText = titleText;
    this.bodyText = bodyText;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return root;
  }
}
