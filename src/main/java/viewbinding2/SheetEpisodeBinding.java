/*
 * Looks up the episode sheet's title and list by id under a root view and keeps them; inflate
 * builds that root from sheet_episode and adds it to parent only when attachToParent is true.
 */
package viewbinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import th.or.evtetix.tkread.R;

/**
 * View binding of R.layout.sheet_episode (EpisodeSheetDialog): the title and the episode list.
 */
public final class SheetEpisodeBinding {
  public final View root;
  public final TextView title;
  public final RecyclerView episodeList;

  private SheetEpisodeBinding(View root) {
    this.root = root;
    // Unchecked lookups: an id missing from the layout leaves the field null rather than failing
    // here.
    title = root.findViewById(R.id.text_sheet_episode_title);
    episodeList = root.findViewById(R.id.recycler_sheet_episodes);
  }

  public static SheetEpisodeBinding bind(View view) { return new SheetEpisodeBinding(view); }

  public static SheetEpisodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sheet_episode, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
