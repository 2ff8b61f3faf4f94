package viewbinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Fields use general view types so two different layouts can share this binding. Which widget each
 * field holds depends on the constructor used.
 */
public final class ItemFrameBinding {
    public final View contentView;
    public final View overlayView;
    public final TextView labelView;
    public final ViewGroup root;

    public ItemFrameBinding(FrameLayout root, ImageView contentView, ImageView overlayView, TextView labelView) {
        this.root = root;
        this.contentView = contentView;
        this.overlayView = overlayView;
        this.labelView = labelView;
    }

    /**
     * Here root holds the list itself, and the outer LinearLayout argument is not stored.
     */
    public ItemFrameBinding(LinearLayout layout, RecyclerView list, LinearLayout controls, View divider, TextView title) {
        this.root = list;
        this.contentView = controls;
        this.overlayView = divider;
        this.labelView = title;
    }
}
