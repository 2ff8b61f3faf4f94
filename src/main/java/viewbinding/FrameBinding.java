/*
 * Inflates the item_article layout, checks that its tabLayout text view is present, and wraps the
 * FrameLayout root; only the root is kept.
 */
package viewbinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import th.or.evtetix.tkread.R;

public final class FrameBinding {
    public final FrameLayout root;

    public FrameBinding(FrameLayout root) {
        this.root = root;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static FrameBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Passing parent without attaching still lets it supply layout params; the three-argument
        // inflate attaches the root afterwards.
        View root = inflater.inflate(R.layout.item_article, parent, false);
        int id = R.id.tabLayout;
        TextView textView = (TextView) ViewBindings.findChildViewById(root, R.id.tabLayout);
        if (textView != null) {
            return new FrameBinding((FrameLayout) root);
        }
        // A layout without the tabLayout view fails here, with its resource name in the
        // NullPointerException message.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    public static FrameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        FrameBinding binding = inflate(inflater, parent);
        if (attachToParent) {
            parent.addView(binding.root);
        }
        return binding;
    }
}
