/*
 * Wraps an already inflated check row, looking up its check box and title by id; nothing is
 * inflated here.
 */
package viewbinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import th.or.evtetix.tkread.R;

public final class ItemCheckBinding {
    public final CheckBox checkBox;
    public final TextView titleView;
    public final RelativeLayout root;

    public ItemCheckBinding(RelativeLayout root, CheckBox checkBox, TextView titleView) {
        this.root = root;
        this.checkBox = checkBox;
        this.titleView = titleView;
    }

    /** Binds an inflated item_check; a missing view throws NullPointerException naming its id. */
    public static ItemCheckBinding bind(View view) {
        // id is updated before each lookup, so the exception reports whichever view was missing
        // first.
        int id = R.id.check_item;
        CheckBox checkBox = ViewBindings.findChildViewById(view, id);
        if (checkBox != null) {
            id = R.id.text_check_title;
            TextView titleView = ViewBindings.findChildViewById(view, id);
            if (titleView != null) {
                // The root must be a RelativeLayout; any other root type throws ClassCastException
                // after both lookups succeed.
                return new ItemCheckBinding((RelativeLayout) view, checkBox, titleView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
