/*
 * Steps the activity's line height seek bar up by one on click.
 */
package app.epub;

import android.view.View;

import com.melnetec.ebookreader.epub.EpubActivity;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * Raises the line height seek bar by one step, up to 8.
 */
public final class IncreaseSecondSeekBarClickListener implements View.OnClickListener {
    public final EpubActivity activity;

    public IncreaseSecondSeekBarClickListener(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        IndicatorSeekBar fontSizeSeekBar2 = this.activity.lineHeightSeekBar;
        // When the bar is null, the click is ignored.
        if (fontSizeSeekBar2 != null) {
            IndicatorSeekBar seekBar = fontSizeSeekBar2;
            // Example: progress 7 becomes 8, but at 8 the check fails, so 8 is the ceiling; with
            // the decrease listener the bar stays within 1 to 8 once it starts there.
            if (seekBar.getProgress() < 8) {
                seekBar.setProgress(seekBar.getProgress() + 1);
            }
        }
    }

}
