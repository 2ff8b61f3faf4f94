/*
 * Holds the fourteen views of one history-book row as public final fields, each set once by the
 * constructor from views its caller has already found. It neither inflates a layout nor checks for
 * null, and it does not implement ViewBinding, so whatever the caller passes, null included, is
 * what the row's code later reads.
 */
package viewbinding2;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The history row's views, as HistoryBookAdapter looks them up and passes them, unchecked.
 */
public final class ItemHistoryBookBinding {
  public final LinearLayout root;
  public final Button actionButton;
  public final ImageView audioIcon;
  public final ImageView cover;
  public final ImageView availableIcon;
  public final ImageView expiryIcon;
  public final LinearLayout expiryBadge;
  public final TextView expiryLabel;
  public final TextView publishDate;
  public final TextView subtitle;
  public final TextView author;
  public final TextView title;
  public final TextView expireDate;
  public final TextView status;

  /**
   * Arguments go to the fields of the same name in declared order; since most are TextView or
   * ImageView, swapping two of one type still compiles and binds the wrong view.
   */
  public ItemHistoryBookBinding(LinearLayout root, Button actionButton, ImageView audioIcon, ImageView cover,
      ImageView availableIcon, ImageView expiryIcon, LinearLayout expiryBadge, TextView expiryLabel,
      TextView publishDate, TextView subtitle, TextView author, TextView title, TextView expireDate,
      TextView status) {
    this.root = root; this.actionButton = actionButton; this.audioIcon = audioIcon; this.cover = cover;
    this.availableIcon = availableIcon; this.expiryIcon = expiryIcon; this.expiryBadge = expiryBadge;
    this.expiryLabel = expiryLabel; this.publishDate = publishDate; this.subtitle = subtitle;
    this.author = author; this.title = title; this.expireDate = expireDate; this.status = status;
  }
}
