/*
 * Binds one list row's icon, title, subtitle and a track-number slot. Two constructors allow two
 * layouts: a ConstraintLayout root with a TextView in that slot, or a FrameLayout root with an
 * ImageView there. inflate builds only the first form, from item_layout. It looks up the four
 * children in turn and throws NullPointerException naming the first one absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import th.or.evtetix.tkread.R;

public final class ItemRowBinding {
  @NonNull public final ViewGroup rootView;

  @NonNull public final ImageView icon;

  @NonNull public final TextView subtitle;

  @NonNull public final TextView title;

  /**
   * Typed View because it holds a TextView or an ImageView, depending on the constructor.
   */
  @NonNull public final View trackNumber;

  public ItemRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull TextView subtitle, @NonNull TextView title, @NonNull TextView trackNumber) {
    this.rootView = rootView;
    this.icon = icon;
    this.subtitle = subtitle;
    this.title = title;
    this.trackNumber = trackNumber;
  }

  /**
   * Argument order differs from the other constructor: trackNumber comes right after icon.
   */
  public ItemRowBinding(@NonNull FrameLayout rootView, @NonNull ImageView icon,
      @NonNull ImageView trackNumber, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.trackNumber = trackNumber;
    this.subtitle = subtitle;
    this.title = title;
  }

  /** trackNumber as the ImageView that the settings menu row binds (its divider). */
  @NonNull
  public ImageView getDivider() {
    // Only instances from the FrameLayout constructor hold an ImageView here; on an instance made
    // by inflate, this cast throws ClassCastException.
    return (ImageView) trackNumber;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Inflated without attaching, so the parent only supplies layout params.
    View root = inflater.inflate(R.layout.item_layout, parent, false);
    int id;
    // id always holds the id of the current lookup, so a break reports exactly which view was
    // absent.
    missingId: {
      id = R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(root, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(root, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.trackNumber;
      TextView trackNumber = (TextView) ViewBindings.findChildViewById(root, id);
      if (trackNumber == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so item_layout's root must be one.
      return new ItemRowBinding((ConstraintLayout) root, icon, subtitle, title, trackNumber);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
