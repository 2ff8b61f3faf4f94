/*
 * Acts on the target chosen by the mode. Mode 0 treats it as the EPUB reader and turns the page,
 * backward with scrollPrevious when the stored left-hand flag is true and forward with scrollNext
 * when it is false or missing. Any other mode treats it as a StreamView and toggles its playback.
 */
package app.epub;

import android.view.KeyEvent;
import android.view.View;

import app.extensions2.EpubActivityExtensionKtKt;
import app.extensions2.PreferenceExtensionsKtKt;

import com.melnetec.ebookreader.epub.EpubActivity;
import com.melnetec.mediaplayer.stream.StreamView;

/**
 * Click listener that either goes to the previous or next page in the EPUB reader,
 * depending on whether the user is left-handed, or toggles stream playback.
 */
public final class LeftHandToggleClickListener implements View.OnClickListener {
    /**
     * The target must match this mode's cast, or onClick throws ClassCastException.
     */
    public final int mode;
    public final KeyEvent.Callback target;

    public LeftHandToggleClickListener(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        KeyEvent.Callback callback = this.target;
        switch (mode) {
            case 0: {
                EpubActivity act = (EpubActivity) callback;
                String PREF_LEFT_HAND = "pref_left_hand_user";
                // The default false makes a missing preference behave like a right-handed user.
                if (PreferenceExtensionsKtKt.getBooleanPref(act, "elibrary-epub-preference", PREF_LEFT_HAND, false)) {
                    EpubActivityExtensionKtKt.scrollPrevious(act);
                } else {
                    EpubActivityExtensionKtKt.scrollNext(act);
                }
                return;
            }

            default: {
                StreamView streamView = (StreamView) callback;
                streamView.togglePlayback();
                return;
            }
        }

    }


}
