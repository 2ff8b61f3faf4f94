/*
 * Steps the activity's font size seek bar down by one on click.
 */
package app.epub;

import android.view.View;

import com.melnetec.ebookreader.epub.EpubActivity;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * Lowers the font size seek bar by one step, down to 1.
 */
public final class DecreaseFirstSeekBarClickListener implements View.OnClickListener {
    public final EpubActivity activity;

    public DecreaseFirstSeekBarClickListener(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        IndicatorSeekBar fontSizeSeekBar2 = this.activity.fontSizeSeekBar;
        // When the bar is null, the click is ignored.
        if (fontSizeSeekBar2 != null) {
            IndicatorSeekBar seekBar = fontSizeSeekBar2;
            // Example: progress 3 becomes 2, but at 1 the check fails and nothing changes, so this
            // button never takes the bar below 1.
            if (seekBar.getProgress() > 1) {
                seekBar.setProgress(seekBar.getProgress() - 1);
            }
        }
    }

}
