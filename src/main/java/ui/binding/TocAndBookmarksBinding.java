/*
 * Binds the table of contents and bookmarks layout. inflate inflates it unattached, adds it to
 * parent when asked, and hands the root to bind. bind looks up the six required child views by id
 * and wraps them with the root. A missing view aborts binding with the resource name of the first
 * absent id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import th.or.evtetix.tkread.R;

/** View binding for res/layout/fragment_toc_and_bookmarks.xml (app.toc.TocAndBookmarksFragment). */
public final class TocAndBookmarksBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final RelativeLayout headerLayout;

  @NonNull public final ImageView backButton;

  @NonNull public final TextView title;

  @NonNull public final ProgressBar progressBar;

  @NonNull public final TabLayout tabLayout;

  @NonNull public final ViewPager2 pager;

  public TocAndBookmarksBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout headerLayout, @NonNull ImageView backButton,
      @NonNull TextView title, @NonNull ProgressBar progressBar, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.backButton = backButton;
    this.title = title;
    this.progressBar = progressBar;
    this.tabLayout = tabLayout;
    this.pager = pager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TocAndBookmarksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than parent; parent
    // must be non-null when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_toc_and_bookmarks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TocAndBookmarksBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so after a break it still names the view that was missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below and skips the
    // constructor; only when all six views are found does the method return from inside it.
    missingId: {
      id = R.id.toc_header;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.toc_back;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.toc_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toc_progress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toc_tabs;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toc_pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a view whose root is another type throws
      // ClassCastException here.
      return new TocAndBookmarksBinding((LinearLayout) rootView, headerLayout, backButton, title,
          progressBar, tabLayout, pager);
    }
    // Example: if toc_tabs is absent, id is R.id.toc_tabs at the break, and the message ends with
    // that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
