/*
 * Groups a list screen's views: a banner, a button container, a cover image, a RecyclerView and
 * title and subtitle texts, all stored as given.
 */
package ui.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class ListLayoutBinding {
  @NonNull public final LinearLayout banner;

  @NonNull public final LinearLayout buttonsContainer;

  @NonNull public final ImageView cover;

  @NonNull public final RecyclerView listView;

  @NonNull public final TextView subtitle;

  @NonNull public final TextView title;

  /**
   * The two LinearLayouts come first with the same type, so swapping banner and buttonsContainer
   * still compiles.
   */
  public ListLayoutBinding(@NonNull LinearLayout banner,
      @NonNull LinearLayout buttonsContainer, @NonNull ImageView cover,
      @NonNull RecyclerView listView, @NonNull TextView subtitle, @NonNull TextView title) {
    this.banner = banner;
    this.buttonsContainer = buttonsContainer;
    this.cover = cover;
    this.listView = listView;
    this.subtitle = subtitle;
    this.title = title;
  }

}
