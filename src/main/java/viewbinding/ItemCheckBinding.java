package viewbinding;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the row root with its check box and title, all fixed at construction.
 */
public final class ItemCheckBinding {
    public final CheckBox checkBox;
    public final TextView titleView;
    public final RelativeLayout root;

    public ItemCheckBinding(RelativeLayout root, CheckBox checkBox, TextView titleView) {
        this.root = root;
        this.checkBox = checkBox;
        this.titleView = titleView;
    }
}
