/*
 * Holds only the bookshelf layout's root and resolves no child views. inflate creates the root
 * unattached, adds it to parent when asked, and wraps it through bind.
 */
package viewbinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import th.or.evtetix.tkread.R;

/**
 * View binding of R.layout.fragment_bookshelf (BookshelfFragment looks up its pager and tabs in root).
 */
public final class FragmentBookshelfBinding {
  public final View root;

  private FragmentBookshelfBinding(View root) { this.root = root; }

  public static FragmentBookshelfBinding bind(View view) { return new FragmentBookshelfBinding(view); }

  public static FragmentBookshelfBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bookshelf, parent, false);
    // parent may be null only when attachToParent is false, since addView is called on it.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
