/*
 * Handles two taps chosen by kind: kind 0 reopens the podcast details screen for the content id
 * that playback preferences mark as active, and any other kind raises the reader's line height one
 * step, saves it and applies it to the page views.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.epub.EpubSettings;
import app.playback.PlaybackPrefs;

import com.melnetec.ebookreader.epub.EpubActivity;

import android.app.Activity;

import org.readium.r2.shared.Incremental;

import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity;
import th.or.evtetix.tkread.features.main.MainActivity;

public final class SettingsClickHandler implements View.OnClickListener {

    public final int kind;
    public final Activity target;

    public SettingsClickHandler(Activity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        String id;

        switch (this.kind) {
        case 0: {
            MainActivity activity = (MainActivity)target;

            PlaybackPrefs prefs;
            prefs = PlaybackPrefs.INSTANCE;
            id = prefs.getActiveContentId(activity);

            // An empty id opens nothing.
            if (id.length() > 0) {
                Intent newIntent = new Intent(activity, PodcastDetailsActivity.class);
                // SINGLE_TOP reuses the details activity when it is already on top, delivering
                // these extras to it instead of stacking a copy.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The extras name the podcast to resume and ask the screen to open its bottom
                // sheet.
                newIntent.putExtra("podcast-resume-id", id);
                newIntent.putExtra("auto-open-bottome-sheet", true);
                activity.startActivity(newIntent);
            }
            break;
        }
        default: {
            EpubSettings settings;

            EpubActivity activity = (EpubActivity)target;

            settings = activity.epubSettings;
            if (settings != null) {
                Incremental property = (Incremental) settings.getProperties().getByRef("lineHeight");
                // Increment, save and apply run in this order so the stored and the displayed
                // value are both the new one.
                property.increment();
                settings.saveFloatSetting(property);
                settings.applyPropertyToViews("lineHeight");

            } else {
                // A tap before epubSettings is set throws.
                Intrinsics.throwUninitializedPropertyAccessException("epubSettings");
                throw null;
            }

            break;
        }
        }
    }
}
