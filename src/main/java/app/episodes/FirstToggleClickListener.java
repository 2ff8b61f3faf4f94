/*
 * Sets the shared stopped flag in PlaybackPrefs to true on each click; the clicked view is not
 * used.
 */
package app.episodes;

import android.view.View;

import app.playback.PlaybackPrefs;

public final class FirstToggleClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        PlaybackPrefs.INSTANCE.getStoppedLive().setValue(Boolean.TRUE);
    }

}
