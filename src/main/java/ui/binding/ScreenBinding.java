/*
 * Holds one of two different screen layouts in the same fields, which are typed View so both fit.
 * The first constructor takes a frame, image, container, progress bar and list. The second takes
 * buttons, an image button, an EditText and text views. Callers must cast each field to the type
 * that their constructor passed.
 */
package ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class ScreenBinding {
  @NonNull public final View frame;

  @NonNull public final View image;

  @NonNull public final View container;

  @NonNull public final View progress;

  /**
   * label is the only field typed TextView because both constructors pass a TextView for it.
   */
  @NonNull public final TextView label;

  /**
   * Holds a RecyclerView from the first constructor but a TextView from the second.
   */
  @NonNull public final View list;

  public ScreenBinding(@NonNull FrameLayout frame, @NonNull ImageView image,
      @NonNull LinearLayout container, @NonNull ProgressBar progress,
      @NonNull RecyclerView list, @NonNull TextView label) {
    this.frame = frame;
    this.image = image;
    this.container = container;
    this.progress = progress;
    this.list = list;
    this.label = label;
  }

  /**
   * The argument order differs from the first constructor: here label comes before
   * list.
   */
  public ScreenBinding(@NonNull LinearLayout rootView, @NonNull Button frame,
      @NonNull Button image, @NonNull ImageButton container, @NonNull EditText progress,
      @NonNull TextView label, @NonNull TextView list) {
    this.frame = frame;
    this.image = image;
    this.container = container;
    this.progress = progress;
    this.label = label;
    this.list = list;
  }

}
