/*
 * Holds the notification screen's views, built by its caller from views already looked up; the
 * @NonNull annotations are not checked at run time. The one SwipeRefreshLayout argument is stored
 * twice, so bodyLayout and swipeRefreshLayout are always the same object, and refresh state set
 * through either shows on both.
 */
package viewbinding2;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of layout activity_notification (NotificationActivity looks its views up and builds this).
 */
public final class NotificationBinding implements ViewBinding {
  /**
   * Private, reachable only through getRoot as the ViewBinding root.
   */
  private final LinearLayout root;
  public final ImageButton backButton;
  public final TextView titleText;
  public final RecyclerView recyclerView;
  public final SwipeRefreshLayout bodyLayout;
  /** The same refresh layout as bodyLayout, under the name the refresh indicators read. */
  public final SwipeRefreshLayout swipeRefreshLayout;
  public final LinearLayout navigationLayout;
  public final TextView footerText;

  /**
   * Seven arguments fill eight fields; callers pass the refresh layout once, as bodyLayout.
   */
  public NotificationBinding(@NonNull LinearLayout root, @NonNull ImageButton backButton, @NonNull TextView titleText,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout bodyLayout, @NonNull LinearLayout navigationLayout,
      @NonNull TextView footerText) {
    this.root = root;
    this.backButton = backButton;
    this.titleText = titleText;
    this.recyclerView = recyclerView;
    this.bodyLayout = bodyLayout;
    this.swipeRefreshLayout = bodyLayout;
    this.navigationLayout = navigationLayout;
    this.footerText = footerText;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return root;
  }
}
