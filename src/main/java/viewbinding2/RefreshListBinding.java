/*
 * Wraps a swipe-refresh root and the list inside it. bind needs only the list lookup, because the
 * root view itself serves as the refresh layout.
 */
package viewbinding2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import th.or.evtetix.tkread.R;

public final class RefreshListBinding {
  public final SwipeRefreshLayout refreshLayout;
  public final RecyclerView list;
  public final SwipeRefreshLayout secondRefreshLayout;

  public RefreshListBinding(SwipeRefreshLayout o, RecyclerView l, SwipeRefreshLayout i) {
    refreshLayout = o; list = l; secondRefreshLayout = i;
  }

  public SwipeRefreshLayout getRoot() { return refreshLayout; }

  /** Binds an inflated refresh_list, whose root is also the second refresh layout. */
  public static RefreshListBinding bind(View view) {
    // Only this one id is searched; a missing list throws at once with its resource name.
    int id = R.id.recycler_view_list;
    RecyclerView list = ViewBindings.findChildViewById(view, id);
    if (list == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view;
    // Both refresh fields refer to one object, so changes made through either act on the same
    // widget.
    return new RefreshListBinding(refreshLayout, list, refreshLayout);
  }
}
