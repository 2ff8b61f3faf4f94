/*
 * Inflates a detail screen and gathers its views into one object: buttons, a toggle, images,
 * lists, a pager, a progress bar, layouts and many text views, all under a FrameLayout root.
 * inflate searches forty ids in a fixed order inside a labelled block. It keeps thirty-four of the
 * found views and only checks that the other six exist. The first missing view breaks out of the
 * block, and the exception names it. The caller must attach the root, since inflate never adds it
 * to the parent.
 */
package viewbinding2;

import th.or.evtetix.tkread.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.nex3z.flowlayout.FlowLayout;

import androidx.viewbinding.ViewBindings;

/**
 * Field names do not follow the layout ids, so each field's id is the one looked up just before it
 * is assigned in inflate; for example, title holds btn_category and counterText holds
 * btn_subcategory.
 */
public final class MainScreenBinding {
  public final FrameLayout root;
  public final TextView headerText;
  public final ImageView icon;
  public final TextView title;
  public final ToggleButton toggle;
  public final Button firstButton;
  public final Button secondButton;
  public final Button thirdButton;
  public final TextView counterText;
  public final Button fourthButton;
  public final ConstraintLayout cardLayout;
  public final NestedScrollView scrollView;
  public final FlowLayout flowLayout;
  public final FrameLayout frameOne;
  public final FrameLayout frameTwo;
  public final ImageView imageOne;
  public final ImageView imageTwo;
  public final LinearLayout linearOne;
  public final TextView subtitle;
  public final LinearLayout linearTwo;
  public final ViewPager2 pager;
  public final ProgressBar progressBar;
  public final TextView statusText;
  public final RecyclerView listOne;
  public final RecyclerView listTwo;
  public final TextView footerText;
  public final LinearLayout extraLayout;

  /**
   * note1 to note8 map in order to text_author, text_title, text_description,
   * text_description_title, text_wait_forecast, text_favorite_count, text_queue_label and
   * text_queue_count. text_quota, between text_title and text_description, has no field.
   */
  public final TextView note1;
  public final TextView note2;
  public final TextView note3;
  public final TextView note4;
  public final TextView note5;
  public final TextView note6;
  public final TextView note7;
  public final TextView note8;

  /**
   * Arguments must follow the field order exactly. Many share a type, so swapped arguments of the
   * same type still compile and bind the wrong views.
   */
  public MainScreenBinding(FrameLayout root, TextView headerText, ImageView icon, TextView title,
                    ToggleButton toggle, Button firstButton, Button secondButton, Button thirdButton,
                    TextView counterText, Button fourthButton, ConstraintLayout cardLayout,
                    NestedScrollView scrollView, FlowLayout flowLayout, FrameLayout frameOne,
                    FrameLayout frameTwo, ImageView imageOne, ImageView imageTwo, LinearLayout linearOne,
                    TextView subtitle, LinearLayout linearTwo, ViewPager2 pager, ProgressBar progressBar,
                    TextView statusText, RecyclerView listOne, RecyclerView listTwo, TextView footerText,
                    LinearLayout extraLayout, TextView note1, TextView note2, TextView note3, TextView note4,
                    TextView note5, TextView note6, TextView note7, TextView note8) {
    this.root = root; this.headerText = headerText; this.icon = icon; this.title = title;
    this.toggle = toggle; this.firstButton = firstButton; this.secondButton = secondButton;
    this.thirdButton = thirdButton; this.counterText = counterText; this.fourthButton = fourthButton;
    this.cardLayout = cardLayout; this.scrollView = scrollView; this.flowLayout = flowLayout;
    this.frameOne = frameOne; this.frameTwo = frameTwo; this.imageOne = imageOne; this.imageTwo = imageTwo;
    this.linearOne = linearOne; this.subtitle = subtitle; this.linearTwo = linearTwo; this.pager = pager;
    this.progressBar = progressBar; this.statusText = statusText; this.listOne = listOne;
    this.listTwo = listTwo; this.footerText = footerText; this.extraLayout = extraLayout;
    this.note1 = note1; this.note2 = note2; this.note3 = note3; this.note4 = note4;
    this.note5 = note5; this.note6 = note6; this.note7 = note7; this.note8 = note8;
  }

  public static MainScreenBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // parent only supplies LayoutParams; attach is false and nothing here adds the view, so the
    // caller must.
    View view = inflater.inflate(R.layout.fragment_book_detail, parent, false);
    // The id of the view being looked up is kept so that a missing one can be reported.
    int id;
    // Each break find skips the return and lands on the throw after the block.
    find: {
      id = R.id.authors_title;
      TextView headerText = (TextView) ViewBindings.findChildViewById(view, id);
      if (headerText == null) break find;
      id = R.id.btn_back;
      // btn_back is cast to ImageView, so an ImageButton or any other ImageView subclass in the
      // layout satisfies it.
      ImageView icon = (ImageView) ViewBindings.findChildViewById(view, id);
      if (icon == null) break find;
      id = R.id.btn_category;
      // btn_category is read as a TextView; a Button would also pass, since Button extends
      // TextView.
      TextView title = (TextView) ViewBindings.findChildViewById(view, id);
      if (title == null) break find;
      id = R.id.btn_favorite;
      ToggleButton toggle = (ToggleButton) ViewBindings.findChildViewById(view, id);
      if (toggle == null) break find;
      id = R.id.btn_follow;
      Button firstButton = (Button) ViewBindings.findChildViewById(view, id);
      if (firstButton == null) break find;
      id = R.id.btn_rent;
      Button secondButton = (Button) ViewBindings.findChildViewById(view, id);
      if (secondButton == null) break find;
      id = R.id.btn_reserve;
      Button thirdButton = (Button) ViewBindings.findChildViewById(view, id);
      if (thirdButton == null) break find;
      id = R.id.btn_subcategory;
      TextView counterText = (TextView) ViewBindings.findChildViewById(view, id);
      if (counterText == null) break find;
      id = R.id.btn_read_more;
      Button fourthButton = (Button) ViewBindings.findChildViewById(view, id);
      if (fourthButton == null) break find;
      id = R.id.details_card_layout;
      // cardLayout, scrollView and flowLayout come from details_card_layout,
      // book_details_scroll_view and flow_layout_tags.
      ConstraintLayout cardLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
      if (cardLayout == null) break find;
      id = R.id.book_details_scroll_view;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(view, id);
      if (scrollView == null) break find;
      id = R.id.flow_layout_tags;
      FlowLayout flowLayout = (FlowLayout) ViewBindings.findChildViewById(view, id);
      if (flowLayout == null) break find;
      // The root cast sits midway through the chain, so a root that is not a FrameLayout throws
      // ClassCastException only after the first twelve views were found, and never if one of them
      // is missing.
      FrameLayout root = (FrameLayout) view;
      id = R.id.frame_book_header;
      FrameLayout frameOne = (FrameLayout) ViewBindings.findChildViewById(view, id);
      if (frameOne == null) break find;
      // This view, and the others checked without a variable, must still be present. A missing one
      // ends inflate with the exception like any kept view, although the binding never stores it.
      id = R.id.layout_details_info;
      if ((LinearLayout) ViewBindings.findChildViewById(view, id) == null) break find;
      id = R.id.frame_book_file_info;
      FrameLayout frameTwo = (FrameLayout) ViewBindings.findChildViewById(view, id);
      if (frameTwo == null) break find;
      id = R.id.layout_details_stats_row;
      if ((LinearLayout) ViewBindings.findChildViewById(view, id) == null) break find;
      id = R.id.layout_book_extra;
      // layout_book_extra is checked as a FlowLayout, so a view of another type there throws
      // ClassCastException instead of the missing-view error.
      if ((FlowLayout) ViewBindings.findChildViewById(view, id) == null) break find;
      id = R.id.image_details_badge;
      if ((ImageView) ViewBindings.findChildViewById(view, id) == null) break find;
      id = R.id.image_book_cover;
      ImageView imageOne = (ImageView) ViewBindings.findChildViewById(view, id);
      if (imageOne == null) break find;
      id = R.id.image_book_extra;
      // image_book_extra must be a ConstraintLayout or a subclass, or the cast throws
      // ClassCastException.
      if ((ConstraintLayout) ViewBindings.findChildViewById(view, id) == null) break find;
      id = R.id.image_book_background;
      ImageView imageTwo = (ImageView) ViewBindings.findChildViewById(view, id);
      if (imageTwo == null) break find;
      id = R.id.layout_expiry;
      LinearLayout linearOne = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (linearOne == null) break find;
      // subtitle holds text_expiry_label, found right after its layout_expiry container linearOne.
      id = R.id.text_expiry_label;
      TextView subtitle = (TextView) ViewBindings.findChildViewById(view, id);
      if (subtitle == null) break find;
      id = R.id.layout_quota;
      LinearLayout linearTwo = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (linearTwo == null) break find;
      id = R.id.pager_book_preview;
      ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(view, id);
      if (pager == null) break find;
      // progress_bar_loading is also searched by ToolbarFragmentBinding; each binding looks it up
      // only within its own inflated tree.
      id = R.id.progress_bar_loading;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
      if (progressBar == null) break find;
      id = R.id.text_chapters_title;
      TextView statusText = (TextView) ViewBindings.findChildViewById(view, id);
      if (statusText == null) break find;
      id = R.id.recycler_view_contributors;
      RecyclerView listOne = (RecyclerView) ViewBindings.findChildViewById(view, id);
      if (listOne == null) break find;
      id = R.id.recycler_view_book_content;
      RecyclerView listTwo = (RecyclerView) ViewBindings.findChildViewById(view, id);
      if (listTwo == null) break find;
      id = R.id.text_related_title;
      TextView footerText = (TextView) ViewBindings.findChildViewById(view, id);
      if (footerText == null) break find;
      // extraLayout holds layout_book_extra_info, a different id from the layout_book_extra that
      // is only checked.
      id = R.id.layout_book_extra_info;
      LinearLayout extraLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (extraLayout == null) break find;
      id = R.id.text_author;
      TextView note1 = (TextView) ViewBindings.findChildViewById(view, id);
      if (note1 == null) break find;
      id = R.id.text_title;
      TextView note2 = (TextView) ViewBindings.findChildViewById(view, id);
      if (note2 == null) break find;
      id = R.id.text_quota;
      // text_quota is checked but not kept, so note3 maps to text_description, the next id.
      if ((TextView) ViewBindings.findChildViewById(view, id) == null) break find;
      id = R.id.text_description;
      TextView note3 = (TextView) ViewBindings.findChildViewById(view, id);
      if (note3 == null) break find;
      id = R.id.text_description_title;
      TextView note4 = (TextView) ViewBindings.findChildViewById(view, id);
      if (note4 == null) break find;
      id = R.id.text_wait_forecast;
      TextView note5 = (TextView) ViewBindings.findChildViewById(view, id);
      if (note5 == null) break find;
      id = R.id.text_favorite_count;
      TextView note6 = (TextView) ViewBindings.findChildViewById(view, id);
      if (note6 == null) break find;
      id = R.id.text_queue_label;
      TextView note7 = (TextView) ViewBindings.findChildViewById(view, id);
      if (note7 == null) break find;
      id = R.id.text_queue_count;
      TextView note8 = (TextView) ViewBindings.findChildViewById(view, id);
      if (note8 == null) break find;
      // The return runs only when all forty lookups found a view; root was taken by a cast, not by
      // a lookup.
      return new MainScreenBinding(root, headerText, icon, title, toggle, firstButton, secondButton,
          thirdButton, counterText, fourthButton, cardLayout, scrollView, flowLayout, frameOne, frameTwo,
          imageOne, imageTwo, linearOne, subtitle, linearTwo, pager, progressBar, statusText, listOne,
          listTwo, footerText, extraLayout, note1, note2, note3, note4, note5, note6, note7, note8);
    }
    // getResourceName turns the id left by the failed lookup into its resource name, which makes
    // the exception message readable.
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
