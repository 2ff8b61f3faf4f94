/*
 * Finds the podcast sheet's twenty-one child views by id under one root and keeps them as final
 * fields. inflate creates the root with attachToRoot false and, when asked, adds it to parent
 * itself, then hands it to bind, which only runs the constructor. No lookup is checked, so an id
 * missing from the layout leaves that field null and the failure shows only when the field is
 * used.
 */
package viewbinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.widget.NestedScrollView;

import th.or.evtetix.tkread.R;

/**
 * View binding of R.layout.podcast_bottom_sheet (PodcastBottomSheet, the episode player sheet).
 */
public final class PodcastBottomSheetBinding {
  /**
   * Kept as a plain View, since only findViewById is called on it here.
   */
  public final View root;
  public final NestedScrollView scrollView;
  public final LinearLayout contentLayout;
  public final ImageView ivThumbnail;
  public final ImageView statusIcon;
  public final TextView tvTitle;
  public final TextView tvInfo;
  public final TextView tvDuration;
  public final TextView tvDescription;
  public final SeekBar seekBarProgress;
  public final SeekBar seekBarVolume;
  public final ImageView btnSkipBackward;
  public final ImageView btnRewind;
  public final ImageView btnPlayPause;
  public final ImageView btnFastForward;
  public final ImageView btnSkipForward;
  /**
   * Unlike the other transport controls, the speed control is typed TextView.
   */
  public final TextView btnSpeed;
  public final ImageView ivBookmarks;
  public final ImageView btnMenu;
  public final ToggleButton bookmarkToggle;
  public final ProgressBar progressBar;
  public final TextView tvCurrentTime;

  /**
   * Private: instances come only from bind or inflate. Each findViewById searches root and its
   * descendants, so an id placed twice in the layout yields whichever match is found first.
   */
  private PodcastBottomSheetBinding(View root) {
    this.root = root;
    scrollView = root.findViewById(R.id.scroll_podcast_sheet);
    contentLayout = root.findViewById(R.id.layout_podcast_content);
    ivThumbnail = root.findViewById(R.id.image_podcast_thumbnail);
    statusIcon = root.findViewById(R.id.image_podcast_status);
    tvTitle = root.findViewById(R.id.text_podcast_title);
    tvInfo = root.findViewById(R.id.text_podcast_info);
    tvDuration = root.findViewById(R.id.text_podcast_duration);
    tvDescription = root.findViewById(R.id.text_podcast_description);
    seekBarProgress = root.findViewById(R.id.seek_podcast_progress);
    seekBarVolume = root.findViewById(R.id.seek_podcast_volume);
    btnSkipBackward = root.findViewById(R.id.button_podcast_skip_backward);
    btnRewind = root.findViewById(R.id.button_podcast_rewind);
    btnPlayPause = root.findViewById(R.id.button_podcast_play_pause);
    btnFastForward = root.findViewById(R.id.button_podcast_fast_forward);
    btnSkipForward = root.findViewById(R.id.button_podcast_skip_forward);
    btnSpeed = root.findViewById(R.id.button_podcast_speed);
    ivBookmarks = root.findViewById(R.id.image_podcast_bookmarks);
    btnMenu = root.findViewById(R.id.button_podcast_menu);
    bookmarkToggle = root.findViewById(R.id.toggle_podcast_bookmark);
    progressBar = root.findViewById(R.id.progress_podcast_loading);
    tvCurrentTime = root.findViewById(R.id.text_podcast_current_time);
  }

  /**
   * Does no inflation and works on any root, including one the caller inflated; fields whose ids
   * are not under it stay null.
   */
  public static PodcastBottomSheetBinding bind(View view) { return new PodcastBottomSheetBinding(view); }

  /**
   * With attachToParent true, parent must be non-null and the root is added as its last child;
   * with false, parent only lends layout params and may be null.
   */
  public static PodcastBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.podcast_bottom_sheet, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
}
