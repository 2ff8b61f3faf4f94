/*
 * Dispatches a click by mode to one of three targets held in object. Mode 0 tells a podcast
 * sheet's episode listener that its episode was selected. Mode 1 moves an audiobook activity
 * backward. Any other mode sends onPreviousClicked to a TTS settings sheet's listener.
 */
package app.episodes;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import org.readium.r2.navigator.audiobook.R2AudiobookActivity;
import kotlin.Unit;

import app.tts.TtsEventListener;
import app.tts.TtsSettingsSheet;

public final class MultiActionClickListener implements View.OnClickListener {
    /**
     * Picks the branch and fixes the type that object must have; a mismatch throws
     * ClassCastException at the cast.
     */
    public final int mode;
    public final Object object;

    public MultiActionClickListener(int mode, Object object) {
        this.mode = mode;
        this.object = object;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                PodcastBottomSheet bottomSheet = (PodcastBottomSheet) object;

                Intrinsics.checkNotNullParameter(bottomSheet, "this$0");
                PodcastBottomSheet.EpisodeEventListener episodeEventListener = bottomSheet.listener;
                // The listener is a lateinit property of the sheet, so clicking before it is set
                // throws UninitializedPropertyAccessException.
                if (episodeEventListener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("episodeEventListener");
                    throw null;
                }
                episodeEventListener.onEpisodeSelected(bottomSheet.episode);
                break;
            case 1:
                R2AudiobookActivity audiobookActivity = (R2AudiobookActivity) object;
                Intrinsics.checkNotNullParameter(audiobookActivity, "this$0");
                // The previous track, without animation and with no follow-up.
                audiobookActivity.goBackward(false, () -> Unit.INSTANCE);
                break;
            default:
                // Every value other than 0 and 1, negative ones included, lands here.
                TtsSettingsSheet ttsSettingsSheet = (TtsSettingsSheet) object;
                Intrinsics.checkNotNullParameter(ttsSettingsSheet, "this$0");
                TtsEventListener ttsEventListener = ttsSettingsSheet.eventListener;
                if (ttsEventListener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ttsEventListener");
                    throw null;
                }
                ttsEventListener.onPreviousClicked();
        }
    }
}
