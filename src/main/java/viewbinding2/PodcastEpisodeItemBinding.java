package viewbinding2;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The podcast episode row's views, as EpisodeAdapter looks them up and passes them, unchecked:
 * the open/download button, the favourite icon button, the progress and four texts.
 */
public final class PodcastEpisodeItemBinding {
  public final LinearLayout root;
  public final Button downloadButton;
  public final ImageButton iconView;
  public final ProgressBar progressBar;
  public final TextView titleText;
  public final TextView dateText;
  public final TextView descriptionText;
  public final TextView durationText;

  public PodcastEpisodeItemBinding(LinearLayout root, Button downloadButton, ImageButton iconView,
      ProgressBar progressBar, TextView titleText, TextView dateText, TextView descriptionText,
      TextView durationText) {
    this.root = root; this.downloadButton = downloadButton; this.iconView = iconView;
    this.progressBar = progressBar; this.titleText = titleText; this.dateText = dateText;
    this.descriptionText = descriptionText; this.durationText = durationText;
  }
}
