package viewbinding2;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The views of fragment_episodes, as EpisodesFragment looks them up and passes them, unchecked.
 */
public final class EpisodesBinding {
  public final LinearLayout root;
  public final RecyclerView recyclerView;
  public final TextView title;

  public EpisodesBinding(LinearLayout root, RecyclerView recyclerView, TextView title) {
    this.root = root; this.recyclerView = recyclerView; this.title = title;
  }
}
