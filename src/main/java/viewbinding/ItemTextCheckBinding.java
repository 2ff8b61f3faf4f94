/*
 * Holds a title and an action view from one of three row layouts, each with its own constructor;
 * inflate builds the check row variant.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import th.or.evtetix.tkread.R;

public final class ItemTextCheckBinding {
    /**
     * Typed as View so it can take a state TextView, a CheckBox or an ImageView, depending on the
     * constructor.
     */
    public final View actionView;
    public final TextView titleView;
    public final View root;

    public ItemTextCheckBinding(RelativeLayout root, TextView title, TextView state) {
        this.root = root;
        this.titleView = title;
        this.actionView = state;
    }

    public ItemTextCheckBinding(RelativeLayout root, CheckBox checkBox, TextView titleView) {
        this.root = root;
        this.actionView = checkBox;
        this.titleView = titleView;
    }

    /**
     * In this form root holds the ImageButton, titleView the Button (a TextView subclass) and
     * actionView the ImageView.
     */
    public ItemTextCheckBinding(FrameLayout root, ImageButton playButton, Button titleView, ImageView imageView) {
        this.root = playButton;
        this.titleView = titleView;
        this.actionView = imageView;
    }

    /** Inflates a check row (layout item_check) through the check box constructor. */
    public static ItemTextCheckBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_check, parent, false);
        // The row is added to parent before the lookups, so if a lookup fails the view stays
        // attached even though no binding is returned.
        if (attachToParent) {
            parent.addView(root);
        }
        // id tracks the current lookup, so the NullPointerException names the missing view.
        int id = R.id.check_item;
        CheckBox checkBox = ViewBindings.findChildViewById(root, id);
        if (checkBox != null) {
            id = R.id.text_check_title;
            TextView titleView = ViewBindings.findChildViewById(root, id);
            if (titleView != null) {
                return new ItemTextCheckBinding((RelativeLayout) root, checkBox, titleView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
