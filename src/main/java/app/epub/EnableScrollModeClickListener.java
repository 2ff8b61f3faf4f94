/*
 * Switches the reader to scroll mode. It sets helpShown, locks progression and keeps the current
 * progression value. It then highlights the vertical mode icon on prevChapterButton and resets the
 * horizontal one on nextChapterButton. Finally it turns the scroll setting on, saves and applies
 * it, and launches a DelayedProgressAction with the kept progression.
 */
package app.epub;

import th.or.evtetix.tkread.R;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import org.readium.r2.shared.Switchable;

import com.melnetec.ebookreader.epub.EpubActivity;

/**
 * Switches the reader to scroll mode.
 */
public final class EnableScrollModeClickListener implements View.OnClickListener {
    public final EpubActivity activity;

    public EnableScrollModeClickListener(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.helpShown = true;
        activity.progressionLocked = true;

        // Captured before the scroll setting changes, so the value passed to DelayedProgressAction
        // at the end is the one from before the switch.
        float progression = activity.progression;
        int backgroundColor = activity.epubSettings.getBackgroundColor();
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
        int textColor = activity.epubSettings.getTextColor();
        PorterDuffColorFilter textColorFilter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);

        Drawable drawable = activity.getDrawable(R.drawable.ic_vertical_mode_selected);
        ImageView imageView = activity.prevChapterButton;
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
            if (drawable != null) {
                drawable.setColorFilter(colorFilter);
            }
        }

        Drawable drawable2 = activity.getDrawable(R.drawable.ic_horizontal_mode_normal);
        ImageView imageView2 = activity.nextChapterButton;
        if (imageView2 != null) {
            imageView2.setImageDrawable(drawable2);
            if (drawable2 != null) {
                drawable2.setColorFilter(textColorFilter);
            }
        }

        // Here the progress text is refreshed before pageCounter is reset, the reverse of the
        // order in the paged mode listener.
        activity.updateProgressText();

        activity.pageCounter = 0;
        EpubSettings settings = activity.epubSettings;
        Switchable scrollSetting = settings.properties.getByRef("scroll");
        scrollSetting.setOn(true);
        // The flag is stored under its ref and then saveProperties runs, both before
        // applyPropertyToViews relayouts.
        settings.preferences.edit().putBoolean(scrollSetting.getRef(), scrollSetting.getOn()).apply();
        settings.saveProperties();
        settings.applyPropertyToViews("scroll");

        new DelayedProgressAction(activity, progression).launch();
    }

}
