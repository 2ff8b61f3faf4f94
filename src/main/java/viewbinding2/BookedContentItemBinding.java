/*
 * Row binding for the booked content list. The constructor resolves twelve child views from the
 * row root with findViewById, once, so the adapter can reuse them without repeated lookups. bind
 * wraps an existing row view, and inflate first creates one from the item layout.
 */
package viewbinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import th.or.evtetix.tkread.R;

/**
 * View binding of R.layout.item_booked_content (one row of BookedContentAdapter).
 */
public final class BookedContentItemBinding {
  public final View root;
  public final ImageView coverImage;
  public final ImageView badgeImage;
  public final ImageView audioIcon;
  public final TextView titleText;
  public final TextView authorText;
  public final TextView subtitleText;
  public final TextView waitingText;
  public final TextView dateText;
  public final View expiredBanner;
  public final TextView statusText;
  public final Button primaryButton;
  public final Button secondaryButton;

  /**
   * findViewById returns null for an id missing from the row, and that null is stored as is.
   */
  private BookedContentItemBinding(View root) {
    this.root = root;
    coverImage = root.findViewById(R.id.image_booked_cover);
    badgeImage = root.findViewById(R.id.image_booked_badge);
    audioIcon = root.findViewById(R.id.image_booked_audio);
    titleText = root.findViewById(R.id.text_booked_title);
    authorText = root.findViewById(R.id.text_booked_author);
    subtitleText = root.findViewById(R.id.text_booked_subtitle);
    waitingText = root.findViewById(R.id.text_booked_waiting);
    dateText = root.findViewById(R.id.text_booked_date);
    // expiredBanner is typed as plain View, so any view class at that id fits it.
    expiredBanner = root.findViewById(R.id.layout_booked_expired);
    statusText = root.findViewById(R.id.text_booked_status);
    primaryButton = root.findViewById(R.id.button_booked_primary);
    secondaryButton = root.findViewById(R.id.button_booked_secondary);
  }

  public static BookedContentItemBinding bind(View view) { return new BookedContentItemBinding(view); }

  public static BookedContentItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // RecyclerView adds rows itself, so attachToParent should be false when this is called to
    // create a row.
    View root = inflater.inflate(R.layout.item_booked_content, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
