package viewbinding2;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one device row (layout item_device), as DialogDevicesAdapter binds them: the remove
 * icon, the row container, the last-used text and the device name.
 */
public final class ItemHost {
  public final FrameLayout root;
  public final ImageView icon;
  public final RelativeLayout container;
  public final TextView statusText;
  public final TextView nameText;

  public ItemHost(FrameLayout r, ImageView i, RelativeLayout c, TextView status, TextView name) {
    root = r; icon = i; container = c; statusText = status; nameText = name;
  }
}
