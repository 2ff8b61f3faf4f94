/*
 * Dispatches a click for one of two bottom sheets, chosen by mode. In mode 0, a podcast sheet
 * whose episode is the active one launches either a rental check or a play-state toggle, on the
 * main dispatcher in its details view model scope. A podcast sheet showing a different episode
 * instead asks its listener to play that episode. Any other mode forwards a settings click from a
 * TTS sheet.
 */
package app.episodes;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import androidx.lifecycle.ViewModelKt;

import app.playback.PlaybackPrefs;
import app.podcast.details.CheckRentalStateCoroutine;
import app.podcast.details.PodcastDetailsViewModel;
import app.podcast.details.TogglePlayStateCoroutine;
import app.tts.TtsEventListener;
import app.tts.TtsSettingsSheet;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import model.ItemAction;

public final class SheetActionClickListener implements View.OnClickListener {
    /**
     * 0 treats sheet as a PodcastBottomSheet and any other value as a TtsSettingsSheet; a wrong
     * type throws ClassCastException.
     */
    public final int mode;
    public final com.google.android.material.bottomsheet.BottomSheetDialogFragment sheet;

    /**
     * The sheet comes first and the mode second, the reverse of the field order.
     */
    public SheetActionClickListener(com.google.android.material.bottomsheet.BottomSheetDialogFragment sheet, int action) {
        this.mode = action;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                PodcastBottomSheet bottomSheet = (PodcastBottomSheet) this.sheet;
                Intrinsics.checkNotNullParameter(bottomSheet, "this$0");
                // Compares the active episode id stored for this context with the sheet's episode
                // uid. A match means the episode in the sheet is the active one.
                if (PlaybackPrefs.INSTANCE.getActiveEpisodeId(bottomSheet.requireContext())
                        .equals(bottomSheet.episode.getChapterUid())) {

                    String author = bottomSheet.episode.author;
                    ItemAction.ActionLookup lookup = ItemAction.Companion.getLookup();
                    // For the active episode, a chapter uid of Sample or an author of Rented goes
                    // to TogglePlayStateCoroutine. Any other episode runs
                    // CheckRentalStateCoroutine with its uid. Example: uid "Sample" with author
                    // "Rented" toggles, while uid "x" with author "y" is checked.
                    boolean isRented = Intrinsics.areEqual(author, "Rented");
                    if (!Intrinsics.areEqual(bottomSheet.episode.getChapterUid(), "Sample") && !isRented) {
                        PodcastDetailsViewModel audiobookDetailsVm = bottomSheet.audiobookDetailsVm;
                        if (audiobookDetailsVm == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("audiobookDetailsVm");
                            throw null;
                        }
                        String chapterUid = bottomSheet.episode.getChapterUid();
                        CoroutineScope scope = ViewModelKt.getViewModelScope(audiobookDetailsVm);
                        CheckRentalStateCoroutine block = new CheckRentalStateCoroutine(audiobookDetailsVm, chapterUid);
                        // Both coroutines are tied to the view model's scope, so they are
                        // cancelled when that view model is cleared.
                        BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (s, continuation) -> block.invokeSuspend(continuation));
                    } else {
                        PodcastDetailsViewModel audiobookDetailsVm2 = bottomSheet.audiobookDetailsVm;
                        if (audiobookDetailsVm2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("audiobookDetailsVm");
                            throw null;
                        }
                        CoroutineScope scope = ViewModelKt.getViewModelScope(audiobookDetailsVm2);
                        TogglePlayStateCoroutine block = new TogglePlayStateCoroutine(audiobookDetailsVm2);
                        BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (s, continuation) -> block.invokeSuspend(continuation));
                    }
                } else if (bottomSheet.episode.getChapterUid() != null) {
                    PodcastBottomSheet.EpisodeEventListener episodeEventListener = bottomSheet.listener;
                    if (episodeEventListener == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("episodeEventListener");
                        throw null;
                    }
                    episodeEventListener.onPlayEpisode(bottomSheet.episode);
                }
                break;
            default:
                TtsSettingsSheet ttsSheet = (TtsSettingsSheet) this.sheet;
                Intrinsics.checkNotNullParameter(ttsSheet, "this$0");
                TtsEventListener ttsEventListener = ttsSheet.eventListener;
                if (ttsEventListener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ttsEventListener");
                    throw null;
                }
                ttsEventListener.onSettingsClicked();
        }
    }

}
