/*
 * Inflates the webview_progress layout and binds its FrameLayout root, its progress bar and its
 * WebView. inflate looks up the two children in turn and throws NullPointerException naming the
 * first one absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;

import th.or.evtetix.tkread.R;

public final class WebProgressBinding {
  @NonNull public final FrameLayout rootView;

  /**
   * Typed View although inflate stores a ProgressBar, so a cast is needed to use its API.
   */
  @NonNull public final View progressBar;

  @NonNull public final View webView;

  public WebProgressBinding(@NonNull FrameLayout rootView, @NonNull View progressBar,
      @NonNull View webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout params are not resolved against any container, and the
    // view is returned detached.
    View root = inflater.inflate(R.layout.webview_progress, null, false);
    int id;
    missingId: {
      // id tracks the current lookup so the error below names the exact missing view.
      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(root, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = (WebView) ViewBindings.findChildViewById(root, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so the layout's root must be one.
      return new WebProgressBinding((FrameLayout) root, progressBar, webView);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
