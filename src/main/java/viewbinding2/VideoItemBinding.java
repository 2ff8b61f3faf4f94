/*
 * Keeps one video row's seven views as final fields, set once from views the caller already looked
 * up; nothing is inflated, checked or wrapped as a ViewBinding.
 */
package viewbinding2;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The video row's views, as VideoListAdapter looks them up and passes them, unchecked.
 */
public final class VideoItemBinding {
  public final LinearLayout root;
  public final Button rentButton;
  public final ImageButton bookmarkButton;
  public final TextView titleText;
  public final TextView dateText;
  public final TextView descriptionText;
  public final TextView durationText;

  /**
   * The last four parameters are all TextView; swapping any two still compiles and shows text in
   * the wrong place.
   */
  public VideoItemBinding(LinearLayout root, Button rentButton, ImageButton bookmarkButton, TextView titleText,
      TextView dateText, TextView descriptionText, TextView durationText) {
    this.root = root; this.rentButton = rentButton; this.bookmarkButton = bookmarkButton;
    this.titleText = titleText; this.dateText = dateText; this.descriptionText = descriptionText;
    this.durationText = durationText;
  }
}
