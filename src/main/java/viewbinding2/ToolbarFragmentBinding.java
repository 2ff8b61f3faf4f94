/*
 * Inflates a screen with three image buttons, a fragment container, a progress bar, a toolbar
 * layout and a title under a LinearLayout root. inflate looks the seven children up in a fixed
 * order inside a labelled block. The first missing one breaks out to an exception naming its id.
 */
package viewbinding2;

import th.or.evtetix.tkread.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBindings;

public final class ToolbarFragmentBinding {
  public final LinearLayout root;
  public final ImageButton buttonOne;
  public final ImageButton buttonTwo;
  public final ImageButton buttonThree;
  public final FragmentContainerView fragmentContainer;
  public final ProgressBar progress;
  public final LinearLayout listLayout;
  public final TextView headerText;

  public ToolbarFragmentBinding(LinearLayout r, ImageButton ib1, ImageButton ib2, ImageButton ib3,
                         FragmentContainerView fc, ProgressBar pb, LinearLayout ll, TextView tv) {
    root = r; buttonOne = ib1; buttonTwo = ib2; buttonThree = ib3;
    fragmentContainer = fc; progress = pb; listLayout = ll; headerText = tv;
  }

  public static ToolbarFragmentBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the root gets no LayoutParams until it is attached.
    View view = inflater.inflate(R.layout.activity_content_list, null, false);
    // The id of the view being looked up is kept so that a missing one can be reported.
    int id;
    find: {
      // Field names do not follow the ids: buttonOne is btn_back, buttonTwo btn_navigate_up,
      // buttonThree btn_display_mode, listLayout layout_toolbar and headerText text_screen_title.
      id = R.id.btn_back;
      ImageButton buttonOne = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (buttonOne == null) break find;
      id = R.id.btn_navigate_up;
      ImageButton buttonTwo = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (buttonTwo == null) break find;
      id = R.id.btn_display_mode;
      ImageButton buttonThree = (ImageButton) ViewBindings.findChildViewById(view, id);
      if (buttonThree == null) break find;
      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(view, id);
      if (fragmentContainer == null) break find;
      id = R.id.progress_bar_loading;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(view, id);
      if (progress == null) break find;
      id = R.id.layout_toolbar;
      LinearLayout listLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (listLayout == null) break find;
      id = R.id.text_screen_title;
      TextView headerText = (TextView) ViewBindings.findChildViewById(view, id);
      if (headerText == null) break find;
      // A root that is not a LinearLayout throws ClassCastException, and only after all lookups
      // succeed.
      return new ToolbarFragmentBinding((LinearLayout) view, buttonOne, buttonTwo, buttonThree,
          fragmentContainer, progress, listLayout, headerText);
    }
    // Reached only through a break, when id names the missing view.
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
