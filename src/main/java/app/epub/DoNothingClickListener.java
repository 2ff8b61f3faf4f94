/*
 * Writes one debug log line on click, using the activity's getCachedValue result as the tag, and
 * has no other effect.
 */
package app.epub;

import android.util.Log;
import android.view.View;

import com.melnetec.ebookreader.epub.EpubActivity;

/**
 * Click listener that only logs that it does nothing.
 */
public final class DoNothingClickListener implements View.OnClickListener {
    public final EpubActivity activity;

    public DoNothingClickListener(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String TAG2 = this.activity.getCachedValue();
        Log.d(TAG2, "do nothing");
    }
}
