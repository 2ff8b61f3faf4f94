/*
 * Holds the sleep-timer sheet's eight views as handed over by the code that found them, exposing
 * the private root through getRoot for ViewBinding.
 */
package viewbinding2;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of layout sleep_timer (SleepTimerFragment looks its views up and builds this).
 */
public final class SleepTimerBinding implements ViewBinding {
  private final LinearLayout root;
  public final TextView dismissText;
  public final Button confirmButton;
  public final TextView actionText;
  public final RecyclerView recyclerView;
  /**
   * A separate argument from root; nothing here requires the two to be different views.
   */
  public final LinearLayout rootLayout;
  public final TextView titleText;
  public final View divider;

  /**
   * dismissText, actionText and titleText are all TextView, so the compiler cannot catch two of
   * them passed in the wrong order.
   */
  public SleepTimerBinding(@NonNull LinearLayout root, @NonNull TextView dismissText, @NonNull Button confirmButton,
      @NonNull TextView actionText, @NonNull RecyclerView recyclerView, @NonNull LinearLayout rootLayout,
      @NonNull TextView titleText, @NonNull View divider) {
    this.root = root;
    this.dismissText = dismissText;
    this.confirmButton = confirmButton;
    this.actionText = actionText;
    this.recyclerView = recyclerView;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.divider = divider;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return root;
  }
}
