/*
 * On click, locks progression and puts the right-aligned TTS icons on the two TTS buttons. It then
 * refreshes the progress text, resets the page counter, and saves and applies index 1 of the
 * textAlign setting.
 */
package app.epub;

import th.or.evtetix.tkread.R;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import org.readium.r2.shared.Enumerable;

import com.melnetec.ebookreader.epub.EpubActivity;

/**
 * Sets the text alignment setting to 1 and updates the alignment buttons.
 */
public final class AlignTextRightClickListener implements View.OnClickListener {
    public final EpubActivity activity;

    public AlignTextRightClickListener(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.progressionLocked = true;


        // Get theme colors
        int themeColor = this.activity.epubSettings.getBackgroundColor();
        // With SRC_ATOP the icon keeps its shape and takes this single color.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP);

        int textColor = this.activity.epubSettings.getTextColor();
        PorterDuffColorFilter textColorFilter = new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);

        // Unlike the left-align listener, the next-right icon goes on previousTtsButton with the
        // background tint. The previous-right icon goes on nextTtsButton with the text tint, so
        // the highlight falls on the other button.
        Drawable icon = this.activity.getDrawable(R.drawable.ic_tts_next_right_aligned);
        ImageView imageButton = this.activity.previousTtsButton;


// Apply drawable and color filter if imageButton is not null
        if (imageButton != null) {
            imageButton.setImageDrawable(icon);
            if (icon != null) {
                icon.setColorFilter(colorFilter);
            }
        }

        Drawable rightIcon = this.activity.getDrawable(R.drawable.ic_tts_previous_right_aligned);
        ImageView leftButton = this.activity.nextTtsButton;


// Apply drawable and color filter if leftButton is not null
        if (leftButton != null) {
            leftButton.setImageDrawable(rightIcon);
            if (rightIcon != null) {
                rightIcon.setColorFilter(textColorFilter);
            }
        }

        this.activity.updateProgressText();
        // Reset to 0 after the progress text refresh and before the alignment is reapplied.
        this.activity.pageCounter = 0;
        EpubSettings settings = this.activity.epubSettings;
        Enumerable prop = settings.properties.getByRef("textAlign");
        prop.setIndex(1);
        // The value is saved before the views are updated, so the stored and shown alignment match
        // at index 1.
        settings.saveIntSetting(prop);
        settings.applyPropertyToViews("textAlign");
    }

}
