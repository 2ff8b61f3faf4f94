/*
 * Inflates layout_reader_recycler_list and keeps its root, which must itself be the RecyclerView,
 * as the binding's only view; list and getRoot return the same object.
 */
package viewbinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import th.or.evtetix.tkread.R;

/**
 * Binding of layout_reader_recycler_list: the layout is one RecyclerView (the player settings
 * sheets' list).
 */
public final class LayoutReaderRecyclerListBinding implements ViewBinding {
  @NonNull
  public final RecyclerView list;

  private LayoutReaderRecyclerListBinding(@NonNull RecyclerView list) {
    this.list = list;
  }

  @NonNull
  @Override
  public RecyclerView getRoot() {
    return list;
  }

  @NonNull
  public static LayoutReaderRecyclerListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
    // With attachToRoot false the caller attaches the list itself and parent only lends layout
    // params; the cast throws ClassCastException if the layout's root is not a RecyclerView.
    View root = inflater.inflate(R.layout.layout_reader_recycler_list, parent, false);
    return new LayoutReaderRecyclerListBinding((RecyclerView) root);
  }
}
