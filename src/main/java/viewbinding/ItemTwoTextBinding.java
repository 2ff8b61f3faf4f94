/*
 * Holds a root and two text views from either a two-line LinearLayout row or a RelativeLayout
 * check row.
 */
package viewbinding;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ItemTwoTextBinding {
    public final TextView subtitleView;
    public final TextView titleView;
    public final ViewGroup root;

    public ItemTwoTextBinding(LinearLayout root, TextView title, TextView subtitle) {
        this.root = root;
        this.titleView = title;
        this.subtitleView = subtitle;
    }

    /**
     * A CheckBox is a TextView subclass, so it can sit in subtitleView here.
     */
    public ItemTwoTextBinding(RelativeLayout root, CheckBox checkBox, TextView titleView) {
        this.root = root;
        this.subtitleView = checkBox;
        this.titleView = titleView;
    }
}
