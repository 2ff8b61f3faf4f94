/*
 * On click, reads the left-hand flag from the elibrary-epub-preference store and turns the page.
 * It calls scrollNext when the flag is true, and scrollPrevious when the flag is false or missing.
 * This is the opposite mapping to mode 0 of LeftHandToggleClickListener.
 */
package app.epub;

import android.view.View;

import app.extensions2.EpubActivityExtensionKtKt;
import app.extensions2.PreferenceExtensionsKtKt;

import com.melnetec.ebookreader.epub.EpubActivity;

/**
 * Goes to the next or previous page, depending on whether the user is left-handed.
 */
public final class LeftHandSwitchClickListener implements View.OnClickListener {
    public final EpubActivity target;

    public LeftHandSwitchClickListener(EpubActivity target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        String PREF_LEFT_HAND = "pref_left_hand_user";
        if (PreferenceExtensionsKtKt.getBooleanPref(this.target, "elibrary-epub-preference", PREF_LEFT_HAND, false)) {
            EpubActivityExtensionKtKt.scrollNext(this.target);
            return;
        }
        EpubActivityExtensionKtKt.scrollPrevious(this.target);
    }

}
