/*
 * Inflates a page with an image, a Lottie animation view, a title and a body text under a
 * LinearLayout root. It optionally adds the page to the parent before looking up the four
 * children. It fails with an exception naming the first missing id.
 */
package viewbinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import th.or.evtetix.tkread.R;

public final class LottieStateBinding {
  public final LinearLayout root;
  public final ImageView icon;
  public final LottieAnimationView animation;
  public final TextView title;
  public final TextView subtitle;

  public LottieStateBinding(LinearLayout r, ImageView i, LottieAnimationView a, TextView t, TextView s) {
    root = r;
    icon = i; animation = a; title = t; subtitle = s;
  }

  /** Inflates layout fragment_onboarding_page; a missing view is reported by its name. */
  public static LottieStateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.fragment_onboarding_page, parent, false);
    // The view is added before the lookups, so if one of them fails the page stays in the parent
    // even though no binding is returned.
    if (attachToParent) {
      parent.addView(view);
    }
    int id = R.id.image_onboarding;
    ImageView icon = ViewBindings.findChildViewById(view, id);
    if (icon != null) {
      id = R.id.lottie_onboarding;
      LottieAnimationView animation = ViewBindings.findChildViewById(view, id);
      if (animation != null) {
        id = R.id.text_onboarding_title;
        TextView title = ViewBindings.findChildViewById(view, id);
        if (title != null) {
          id = R.id.text_onboarding_body;
          TextView subtitle = ViewBindings.findChildViewById(view, id);
          if (subtitle != null) {
            // The root cast throws ClassCastException if the page root is not a LinearLayout.
            return new LottieStateBinding((LinearLayout) view, icon, animation, title, subtitle);
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}
