package app.episodes;

import android.view.View;

import androidx.lifecycle.H_2;

import app.playback.PlaybackPrefs;
import app.podcast.details.CheckRentalStateCoroutine;
import app.podcast.details.PodcastDetailsViewModel;
import app.podcast.details.TogglePlayStateCoroutine;
import app.tts.TtsEventListener;
import app.tts.TtsSettingsSheet;

import c8.O_2;

import model.ItemAction;

/**
 * mode 0 expects a PodcastBottomSheet, and any other value a TtsSettingsSheet.
 */
public final class SheetActionClickListener implements View.OnClickListener {
    public final int mode;
    public final com.google.android.material.bottomsheet.c_2 sheet;

    public SheetActionClickListener(com.google.android.material.bottomsheet.c_2 sheet, int action) {
        this.mode = action;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                PodcastBottomSheet bottomSheet = (PodcastBottomSheet) this.sheet;
                T7.j_2.f(bottomSheet, "this$0");
                // equals is called on the active episode id, so that id must be non-null here. A
                // match means this episode is already the active one.
                if (PlaybackPrefs.instance.getActiveEpisodeId(bottomSheet.O())
                        .equals(bottomSheet.episode.getChapterUid())) {

                    String author = bottomSheet.episode.author;
                    ItemAction.ActionLookup lookup = ItemAction.lookup;
                    // Rental status comes only from the author field matching "Rented" exactly.
                    boolean isRented = T7.j_2.a(author, "Rented");
                    // An episode that is neither a "Sample" chapter nor rented first has its
                    // rental state checked. Samples and rented episodes just toggle play.
                    if (!T7.j_2.a(bottomSheet.episode.getChapterUid(), "Sample") && !isRented) {
                        PodcastDetailsViewModel audiobookDetailsVm = bottomSheet.audiobookDetailsVm;
                        if (audiobookDetailsVm == null) {
                            T7.j_2.l("audiobookDetailsVm");
                            throw null;
                        }
                        String chapterUid = bottomSheet.episode.getChapterUid();
                        c8.A_2 scope = H_2.a(audiobookDetailsVm);
                        j8.c_2 defaultDispatcher = O_2.a;
                        CheckRentalStateCoroutine block = new CheckRentalStateCoroutine(null, chapterUid, audiobookDetailsVm);
                        c8.e_2.b(scope, h8.q_2.a, block, 2);
                    } else {
                        PodcastDetailsViewModel audiobookDetailsVm2 = bottomSheet.audiobookDetailsVm;
                        if (audiobookDetailsVm2 == null) {
                            T7.j_2.l("audiobookDetailsVm");
                            throw null;
                        }
                        c8.A_2 scope = H_2.a(audiobookDetailsVm2);
                        j8.c_2 defaultDispatcher = O_2.a;
                        TogglePlayStateCoroutine block = new TogglePlayStateCoroutine(audiobookDetailsVm2, null);
                        c8.e_2.b(scope, h8.q_2.a, block, 2);
                    }
                } else if (bottomSheet.episode.getChapterUid() != null) {
                    PodcastBottomSheet.EpisodeEventListener episodeEventListener = bottomSheet.listener;
                    if (episodeEventListener == null) {
                        T7.j_2.l("episodeEventListener");
                        throw null;
                    }
                    episodeEventListener.onPlayEpisode(bottomSheet.episode);
                }
                break;
            default:
                TtsSettingsSheet ttsSheet = (TtsSettingsSheet) this.sheet;
                T7.j_2.f(ttsSheet, "this$0");
                TtsEventListener ttsEventListener = ttsSheet.eventListener;
                if (ttsEventListener == null) {
                    T7.j_2.l("ttsEventListener");
                    throw null;
                }
                ttsEventListener.onSettingsClicked();
        }
    }

}
