/*
 * Holds the views of a media player's control panel: transport buttons, the album art and icon
 * images, speed and volume seek bars, the sleep-timer widgets, and text views for the title, track
 * number, duration and length. The constructor only stores views that it receives already found,
 * and it does no inflation or lookup. Callers fill in these views and attach their listeners.
 */
package ui.binding;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.warkiz.widget.IndicatorSeekBar;

public final class PlayerControlsBinding {
  @NonNull public final LinearLayout play;

  @NonNull public final ImageView albumArtView;

  @NonNull public final ImageButton backwardButton;

  @NonNull public final ImageButton forwardButton;

  @NonNull public final ImageButton playButton;

  @NonNull public final ImageButton repeatButton;

  /**
   * sleepTimerEnd is a Button, while the other sleep-timer views are a ProgressBar and two
   * ImageViews.
   */
  @NonNull public final Button sleepTimerEnd;

  @NonNull public final ProgressBar sleepTimerProgress;

  @NonNull public final ImageView sleepTimerProgressEnd;

  @NonNull public final ImageView sleepTimerProgressStart;

  @NonNull public final ImageView iconView;

  /**
   * Speed and volume use IndicatorSeekBar rather than the platform SeekBar, so their listeners
   * follow that library's API.
   */
  @NonNull public final IndicatorSeekBar speedSeekBar;

  @NonNull public final IndicatorSeekBar volumeSeekBar;

  @NonNull public final LinearLayout volumeSleepTimer;

  @NonNull public final TextView durationView;

  @NonNull public final TextView lengthView;

  @NonNull public final TextView titleView;

  @NonNull public final TextView trackNumberView;

  /**
   * Parameters of the same type sit next to each other, so a mix-up among them still compiles.
   * These are the four ImageButtons, the three ImageViews from sleepTimerProgressEnd to iconView,
   * the two seek bars and the four closing TextViews.
   */
  public PlayerControlsBinding(@NonNull LinearLayout playerControls, @NonNull LinearLayout play,
      @NonNull ImageView albumArtView, @NonNull ImageButton backwardButton,
      @NonNull ImageButton forwardButton, @NonNull ImageButton playButton,
      @NonNull ImageButton repeatButton, @NonNull Button sleepTimerEnd,
      @NonNull ProgressBar sleepTimerProgress, @NonNull ImageView sleepTimerProgressEnd,
      @NonNull ImageView sleepTimerProgressStart, @NonNull ImageView iconView,
      @NonNull IndicatorSeekBar speedSeekBar,
      @NonNull IndicatorSeekBar volumeSeekBar, @NonNull LinearLayout volumeSleepTimer,
      @NonNull TextView durationView, @NonNull TextView lengthView, @NonNull TextView titleView,
      @NonNull TextView trackNumberView) {
    this.play = play;
    this.albumArtView = albumArtView;
    this.backwardButton = backwardButton;
    this.forwardButton = forwardButton;
    this.playButton = playButton;
    this.repeatButton = repeatButton;
    this.sleepTimerEnd = sleepTimerEnd;
    this.sleepTimerProgress = sleepTimerProgress;
    this.sleepTimerProgressEnd = sleepTimerProgressEnd;
    this.sleepTimerProgressStart = sleepTimerProgressStart;
    this.iconView = iconView;
    this.speedSeekBar = speedSeekBar;
    this.volumeSeekBar = volumeSeekBar;
    this.volumeSleepTimer = volumeSleepTimer;
    this.durationView = durationView;
    this.lengthView = lengthView;
    this.titleView = titleView;
    this.trackNumberView = trackNumberView;
  }

}
