/*
 * Holds the notification setting screen's views exactly as its caller passes them, with no
 * inflation or lookup of its own. The root stays private and is reached through getRoot, as
 * ViewBinding requires. The other eight views are public final fields set once in the constructor.
 */
package viewbinding2;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Binding of layout activity_notification_setting (NotificationSettingActivity looks its views up
 * and builds this).
 */
public final class ActivityBinding implements ViewBinding {
  private final LinearLayout root;
  public final ImageButton backButton;
  public final LinearLayout bodyLayout;
  public final SwitchMaterial newArrivalSwitch;
  public final ProgressBar progressBar;
  public final SwitchMaterial queueReservationSwitch;
  public final SwitchMaterial readingReminderSwitch;
  public final LinearLayout navigationLayout;
  public final TextView titleText;

  public ActivityBinding(@NonNull LinearLayout root, @NonNull ImageButton backButton, @NonNull LinearLayout bodyLayout,
      @NonNull SwitchMaterial newArrivalSwitch, @NonNull ProgressBar progressBar,
      @NonNull SwitchMaterial queueReservationSwitch, @NonNull SwitchMaterial readingReminderSwitch,
      @NonNull LinearLayout navigationLayout, @NonNull TextView titleText) {
    this.root = root;
    this.backButton = backButton;
    this.bodyLayout = bodyLayout;
    this.newArrivalSwitch = newArrivalSwitch;
    this.progressBar = progressBar;
    this.queueReservationSwitch = queueReservationSwitch;
    this.readingReminderSwitch = readingReminderSwitch;
    this.navigationLayout = navigationLayout;
    this.titleText = titleText;
  }

  /**
   * Returns the root typed as LinearLayout, narrowing ViewBinding's View return type, so callers
   * need no cast.
   */
  @NonNull
  @Override
  public LinearLayout getRoot() {
    return root;
  }
}
