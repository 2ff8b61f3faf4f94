/*
 * Wraps a booked-content layout root and resolves its swipe-refresh container and list once, with
 * findViewById, at construction. inflate builds the root and passes it through bind.
 */
package viewbinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import th.or.evtetix.tkread.R;

/**
 * View binding of R.layout.fragment_booked_content (BookedContentFragment): the refreshable list.
 */
public final class BookedContentFragmentBinding {
  public final View root;
  public final SwipeRefreshLayout swipeRefresh;
  public final RecyclerView recyclerView;

  /**
   * An id not found under root leaves its field null; no exception is thrown here.
   */
  private BookedContentFragmentBinding(View root) {
    this.root = root;
    swipeRefresh = root.findViewById(R.id.swipe_refresh_booked);
    recyclerView = root.findViewById(R.id.recycler_booked);
  }

  public static BookedContentFragmentBinding bind(View view) { return new BookedContentFragmentBinding(view); }

  public static BookedContentFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the layout's own root, not parent, is what gets bound.
    View root = inflater.inflate(R.layout.fragment_booked_content, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
