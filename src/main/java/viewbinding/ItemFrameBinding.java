/*
 * Holds four views of one layout through two constructors that give the fields different contents.
 * bind fills it from a filter popup, which must contain a RecyclerView, a controls LinearLayout, a
 * divider view and a title TextView.
 */
package viewbinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import th.or.evtetix.tkread.R;

public final class ItemFrameBinding {
    /**
     * Typed as View so both constructors fit: the first stores an ImageView here, the second the
     * controls LinearLayout.
     */
    public final View contentView;
    public final View overlayView;
    public final TextView labelView;
    public final ViewGroup root;

    /**
     * This constructor stores the frame as root, the two images as content and overlay, and the
     * text as label.
     */
    public ItemFrameBinding(FrameLayout root, ImageView contentView, ImageView overlayView, TextView labelView) {
        this.root = root;
        this.contentView = contentView;
        this.overlayView = overlayView;
        this.labelView = labelView;
    }

    /**
     * Here root is the RecyclerView, contentView the controls row, overlayView the divider and
     * labelView the title.
     */
    public ItemFrameBinding(LinearLayout layout, RecyclerView list, LinearLayout controls, View divider, TextView title) {
        this.root = list;
        this.contentView = controls;
        this.overlayView = divider;
        this.labelView = title;
    }

    /** Binds an inflated fragment_popup_profile_filter through the second constructor. */
    public static ItemFrameBinding bind(View view) {
        // Views are looked up in a fixed order, and the first missing one is named in the
        // exception; a layout lacking only the divider reports view_filter_divider.
        int id = R.id.recycler_view_filter;
        RecyclerView list = ViewBindings.findChildViewById(view, id);
        if (list != null) {
            id = R.id.layout_filter_controls;
            LinearLayout controls = ViewBindings.findChildViewById(view, id);
            if (controls != null) {
                id = R.id.view_filter_divider;
                View divider = ViewBindings.findChildViewById(view, id);
                if (divider != null) {
                    id = R.id.text_filter_title;
                    TextView title = ViewBindings.findChildViewById(view, id);
                    if (title != null) {
                        return new ItemFrameBinding((LinearLayout) view, list, controls, divider, title);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
