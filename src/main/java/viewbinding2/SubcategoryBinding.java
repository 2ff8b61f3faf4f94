/*
 * Keeps the six views of the subcategory screen, each already found by the caller, in final fields
 * set once by the constructor; it neither inflates, checks for null nor implements ViewBinding.
 */
package viewbinding2;

import th.or.evtetix.tkread.R;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * SubcategoryActivity's views (layout R.layout.activity_subcategory): back button, spinner, section list, title bar
 * and title, held as SubcategoryActivity looks them up.
 */
public final class SubcategoryBinding {
  public final FrameLayout root;
  public final ImageButton button;
  public final ProgressBar progressBar;
  public final RecyclerView recyclerView;
  public final LinearLayout contentLayout;
  public final TextView titleView;

  /**
   * Every parameter has a distinct view type, so passing them out of order fails to compile rather
   * than binding the wrong view.
   */
  public SubcategoryBinding(FrameLayout root, ImageButton button, ProgressBar progressBar,
      RecyclerView recyclerView, LinearLayout contentLayout, TextView titleView) {
    this.root = root; this.button = button; this.progressBar = progressBar;
    this.recyclerView = recyclerView; this.contentLayout = contentLayout; this.titleView = titleView;
  }
}
