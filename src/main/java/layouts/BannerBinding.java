/*
 * inflate builds the layout and, if asked, adds it to the parent. It then finds the image by id
 * and throws a NullPointerException naming the id when the image is missing.
 */
package layouts;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import th.or.evtetix.tkread.R;

/**
 * View binding of R.layout.fragment_banner (one page of the home banner carousel, BannerFragment):
 * the clickable container and the banner image.
 */
public final class BannerBinding {
    public final FrameLayout root;
    public final FrameLayout container;
    public final ImageView image;

    public BannerBinding(FrameLayout root, FrameLayout container, ImageView image) {
        this.root = root;
        this.container = container;
        this.image = image;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static BannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated detached and added by hand, so attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.fragment_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        int id = R.id.image;
        ImageView image = ViewBindings.findChildViewById(root, id);
        if (image != null) {
            // The layout's root fills both root and container, so the root must be a FrameLayout
            // or the cast fails.
            return new BannerBinding((FrameLayout) root, (FrameLayout) root, image);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
