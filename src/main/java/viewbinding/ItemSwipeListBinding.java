/*
 * Binds either a swipe-to-refresh list or a row of the item_action_list layout. inflate takes the
 * second path and needs an iconView image and a title text.
 */
package viewbinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import th.or.evtetix.tkread.R;

public final class ItemSwipeListBinding {
    /**
     * Typed as View so it can hold the RecyclerView or, when built by inflate, the title TextView.
     */
    public final View listView;
    /**
     * Holds the refresh container, or the icon ImageView when built by inflate.
     */
    public final View refreshLayout;
    public final ViewGroup root;

    public ItemSwipeListBinding(SwipeRefreshLayout root, RecyclerView list, SwipeRefreshLayout container) {
        this.root = root;
        this.listView = list;
        this.refreshLayout = container;
    }

    public static ItemSwipeListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_action_list, parent, false);
        // id follows each lookup, so the exception names the view that was missing.
        int id = R.id.iconView;
        ImageView iconView = (ImageView) ViewBindings.findChildViewById(root, R.id.iconView);
        if (iconView != null) {
            id = R.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(root, R.id.title);
            if (title != null) {
                // Uses the LinearLayout constructor below, so the root must be a LinearLayout or
                // the cast throws ClassCastException.
                return new ItemSwipeListBinding((LinearLayout) root, iconView, title);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    public ItemSwipeListBinding(LinearLayout root, ImageView icon, TextView title) {
        this.root = root;
        this.refreshLayout = icon;
        this.listView = title;
    }
}
