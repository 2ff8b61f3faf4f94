package viewbinding2;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The views of fragment_episode_list, as EpisodeListFragment looks them up and passes them, unchecked.
 */
public final class ReflectionHolder {
  public final LinearLayout root;
  public final RecyclerView recyclerView;
  public final TextView titleText;

  public ReflectionHolder(LinearLayout root, RecyclerView recyclerView, TextView titleText) {
    this.root = root; this.recyclerView = recyclerView; this.titleText = titleText;
  }
}
