package viewbinding2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Holds an icon, an animation and two texts as passed, with no lookup or null check.
 */
public final class LottieStateBinding {
  public final ImageView icon;
  public final LottieAnimationView animation;
  public final TextView title;
  public final TextView subtitle;

  public LottieStateBinding(LinearLayout r, ImageView i, LottieAnimationView a, TextView t, TextView s) {
    icon = i; animation = a; title = t; subtitle = s;
  }
}
