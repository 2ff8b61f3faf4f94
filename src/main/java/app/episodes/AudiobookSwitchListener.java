package app.episodes;

import android.widget.CompoundButton;

import androidx.lifecycle.H_2;

import app.image.UiUtilsKt;
import app.podcast.details.CreateBookmarkContinuation;
import app.podcast.details.DeleteBookmarksByDateContinuation;
import app.podcast.details.PodcastDetailsViewModel;

import c8.O_2;

import viewbinding2.PodcastBottomSheetBinding;

public final class AudiobookSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final PodcastBottomSheet sheet;
    public final PodcastBottomSheetBinding binding;

    public AudiobookSwitchListener(PodcastBottomSheet sheet, PodcastBottomSheetBinding binding) {
        this.sheet = sheet;
        this.binding = binding;
    }

    /**
     * isAdd true creates a bookmark; false deletes bookmarks by date.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isAdd) {
        Object hostActivity;

        PodcastBottomSheet bottomSheet = this.sheet;
        PodcastBottomSheetBinding sheetBinding = this.binding;
        T7.j_2.f(bottomSheet, "this$0");
        T7.j_2.f(sheetBinding, "$this_apply");
        T7.j_2.f(compoundButton, "view");
        // Only user presses act. Calls to setChecked from code leave isPressed false and are
        // ignored, so restoring the switch state never adds or deletes bookmarks.
        if (!compoundButton.isPressed()) {
            return;
        }
        if (isAdd) {
            PodcastDetailsViewModel podcastDetailViewModel = bottomSheet.audiobookDetailsVm;
            if (podcastDetailViewModel != null) {
                CreateBookmarkContinuation block = new CreateBookmarkContinuation(2, null);
                c8.e_2.b(H_2.a(podcastDetailViewModel), O_2.b, block, 2);
                // The toast is shown only when the host is the expected activity type; otherwise
                // it is skipped.
                if (bottomSheet.s()) {
                    hostActivity = bottomSheet.N();
                    if (!(hostActivity instanceof g.e_2)) {
                        hostActivity = null;
                    }
                    g.e_2 activity = (g.e_2) hostActivity;
                    if (activity != null) {
                        UiUtilsKt.showToast(activity, null, 2131952249, 1);
                    }
                }
                // The button is disabled right after the create request. The delayed job is
                // launched next on the same view model scope.
                sheetBinding.bookmarkButton.setEnabled(false);
                PodcastDetailsViewModel audiobookDetailsVm3 = bottomSheet.audiobookDetailsVm;
                if (audiobookDetailsVm3 != null) {
                    DelayResetBookmarkState block2 = new DelayResetBookmarkState(bottomSheet, null);
                    c8.e_2.b(H_2.a(audiobookDetailsVm3), O_2.b, block2, 2);
                    return;
                }
                T7.j_2.l("audiobookDetailsVm");
                throw null;
            }
            T7.j_2.l("audiobookDetailsVm");
            throw null;
        } else {
            PodcastDetailsViewModel podcastDetailViewModel2 = bottomSheet.audiobookDetailsVm;
            if (podcastDetailViewModel2 != null) {
                DeleteBookmarksByDateContinuation block3 = new DeleteBookmarksByDateContinuation(2, null);
                c8.e_2.b(H_2.a(podcastDetailViewModel2), O_2.b, block3, 2);
                return;
            } else {
                T7.j_2.l("audiobookDetailsVm");
                throw null;
            }
        }
    }
}
