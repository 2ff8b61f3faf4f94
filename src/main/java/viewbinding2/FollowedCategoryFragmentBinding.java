/*
 * Inflates the followed-category layout and checks that its list exists before wrapping it with
 * the root. The two-argument inflate passes false for attachToParent. The constructor does no
 * checks, so instances built directly skip the lookup.
 */
package viewbinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import th.or.evtetix.tkread.R;

/**
 * Binding of layout fragment_followed_category (the followed categories, writers and publishers
 * screens): the frame root and its list.
 */
public final class FollowedCategoryFragmentBinding implements ViewBinding {
  private final FrameLayout root;
  public final RecyclerView recyclerView;

  public FollowedCategoryFragmentBinding(@NonNull FrameLayout root, @NonNull RecyclerView recyclerView) {
    this.root = root;
    this.recyclerView = recyclerView;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return root;
  }

  public static FollowedCategoryFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    return inflate(inflater, parent, false);
  }

  public static FollowedCategoryFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand when asked, so view is the layout's own root, which
    // the FrameLayout cast below relies on.
    View view = inflater.inflate(R.layout.fragment_followed_category, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    // A missing recycler_view throws here with its resource name, so a wrong layout fails at
    // binding rather than at first use.
    int id = R.id.recycler_view;
    RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
    // ClassCastException results if the layout's root is not a FrameLayout.
    return new FollowedCategoryFragmentBinding((FrameLayout) view, recyclerView);
  }
}
