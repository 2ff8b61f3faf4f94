/*
 * Inflates item_collection_checkbox and binds its LinearLayout root, a Button found under checkBox
 * and a TextView under text_publisher_name. A missing child throws NullPointerException naming
 * that id.
 */
package viewbinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import th.or.evtetix.tkread.R;

public final class ItemButtonBinding {
    public final Button actionButton;
    public final TextView titleView;
    public final LinearLayout root;

    public ItemButtonBinding(LinearLayout root, Button button, TextView titleView) {
        this.root = root;
        this.actionButton = button;
        this.titleView = titleView;
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ItemButtonBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_collection_checkbox, parent, false);
        // id always holds the id being looked up, so the message names the first missing view. For
        // example, with checkBox present but text_publisher_name absent, it names
        // text_publisher_name.
        int id = R.id.checkBox;
        Button button = (Button) ViewBindings.findChildViewById(root, R.id.checkBox);
        if (button != null) {
            id = R.id.text_publisher_name;
            TextView titleView = (TextView) ViewBindings.findChildViewById(root, R.id.text_publisher_name);
            if (titleView != null) {
                return new ItemButtonBinding((LinearLayout) root, button, titleView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    public static ItemButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        ItemButtonBinding binding = inflate(inflater, parent);
        // parent must be non-null when attachToParent is true, because addView is called on it;
        // the root is added only after both lookups succeed.
        if (attachToParent) {
            parent.addView(binding.root);
        }
        return binding;
    }
}
