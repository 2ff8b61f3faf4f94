package viewbinding2;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds the views of dialog_description as passed (DescriptionBottomSheet looks them up); nothing
 * is checked here.
 */
public final class DialogDescriptionBinding {
  public final FrameLayout root;
  public final TextView description;
  public final TextView title;

  public DialogDescriptionBinding(FrameLayout r, TextView d, TextView t) {
    root = r; description = d; title = t;
  }
}
