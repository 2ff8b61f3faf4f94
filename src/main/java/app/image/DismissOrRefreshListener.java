/*
 * One listener class serves three actions, chosen by kind. Kinds 0 and 1 cast the target to a
 * Dialog and dismiss it, and any other kind casts it to a PodcastDetailsActivity and refreshes its
 * view model.
 */
package app.image;

import android.app.Dialog;
import android.view.View;

import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity;

public final class DismissOrRefreshListener implements View.OnClickListener {
  public final int kind;
  /**
   * Its type must match kind, or the cast in onClick throws ClassCastException.
   */
  public final Object target;

  public DismissOrRefreshListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(View v) {
    switch (this.kind) {
      case 0:
        Dialog dialog = (Dialog) this.target;
        dialog.dismiss();
        break;
      case 1:
        Dialog dialog2 = (Dialog) this.target;
        dialog2.dismiss();
        break;
      default:
        String pendingResumeId = PodcastDetailsActivity.pendingResumeId;
        PodcastDetailsActivity activity = (PodcastDetailsActivity) this.target;
        activity.viewModel.refresh();
        break;
    }
  }
}
