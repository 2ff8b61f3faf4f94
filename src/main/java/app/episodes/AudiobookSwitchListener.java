/*
 * Reacts to the user flipping the bookmark switch in a podcast bottom sheet. Turning it on
 * launches createBookmark on the IO dispatcher in the sheet's details view model scope. It then
 * shows a confirmation toast, disables the toggle and launches DelayResetBookmarkState. Turning it
 * off launches deleteBookmarksByDate the same way. The sheet and its binding are supplied at
 * construction and read on every change.
 */
package app.episodes;

import th.or.evtetix.tkread.R;
import kotlin.jvm.internal.Intrinsics;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelKt;

import app.image.UiUtilsKt;
import app.podcast.details.CreateBookmarkContinuationKt;
import app.podcast.details.DeleteBookmarksByDateContinuationKt;
import app.podcast.details.PodcastDetailsViewModel;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import viewbinding2.PodcastBottomSheetBinding;

public final class AudiobookSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final PodcastBottomSheet sheet;
    public final PodcastBottomSheetBinding binding;

    public AudiobookSwitchListener(PodcastBottomSheet sheet, PodcastBottomSheetBinding binding) {
        this.sheet = sheet;
        this.binding = binding;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isAdd) {
        Object hostActivity;

        PodcastBottomSheet bottomSheet = this.sheet;
        PodcastBottomSheetBinding sheetBinding = this.binding;
        Intrinsics.checkNotNullParameter(bottomSheet, "this$0");
        Intrinsics.checkNotNullParameter(sheetBinding, "$this_apply");
        Intrinsics.checkNotNullParameter(compoundButton, "view");
        // A programmatic setChecked leaves the button unpressed, so only changes from a user touch
        // get past this check. Without it, restoring the switch state in code would create or
        // delete bookmarks.
        if (!compoundButton.isPressed()) {
            return;
        }
        if (isAdd) {
            PodcastDetailsViewModel podcastDetailViewModel = bottomSheet.audiobookDetailsVm;
            if (podcastDetailViewModel != null) {
                // launch returns at once, so the toast and the disabled toggle below appear before
                // createBookmark has finished running.
                BuildersKt.launch(ViewModelKt.getViewModelScope(podcastDetailViewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                        (scope, continuation) -> { CreateBookmarkContinuationKt.createBookmark(); return Unit.INSTANCE; });
                // The toast is skipped when the sheet is detached or its host is not an
                // AppCompatActivity, because getActivity can then be null or of another type.
                if (bottomSheet.isAdded()) {
                    hostActivity = bottomSheet.getActivity();
                    if (!(hostActivity instanceof AppCompatActivity)) {
                        hostActivity = null;
                    }
                    AppCompatActivity activity = (AppCompatActivity) hostActivity;
                    if (activity != null) {
                        UiUtilsKt.showToast(activity, null, R.string.audiobook_bookmark_added);
                    }
                }
                // The toggle is disabled before the DelayResetBookmarkState job is launched with
                // the sheet. Nothing in this listener turns it back on.
                sheetBinding.bookmarkToggle.setEnabled(false);
                PodcastDetailsViewModel audiobookDetailsVm3 = bottomSheet.audiobookDetailsVm;
                if (audiobookDetailsVm3 != null) {
                    DelayResetBookmarkState block2 = new DelayResetBookmarkState(bottomSheet);
                    BuildersKt.launch(ViewModelKt.getViewModelScope(audiobookDetailsVm3), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                            (scope, continuation) -> block2.invoke(continuation));
                    return;
                }
                // A null view model is treated as an unset lateinit property and raises
                // UninitializedPropertyAccessException. The throw null after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("audiobookDetailsVm");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("audiobookDetailsVm");
            throw null;
        } else {
            PodcastDetailsViewModel podcastDetailViewModel2 = bottomSheet.audiobookDetailsVm;
            if (podcastDetailViewModel2 != null) {
                BuildersKt.launch(ViewModelKt.getViewModelScope(podcastDetailViewModel2), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                        (scope, continuation) -> { DeleteBookmarksByDateContinuationKt.deleteBookmarksByDate(); return Unit.INSTANCE; });
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("audiobookDetailsVm");
                throw null;
            }
        }
    }
}
