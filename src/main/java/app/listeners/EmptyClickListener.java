/*
 * Click listener that does nothing: its onClick only reads a constant and returns.
 */
package app.listeners;

import android.view.View;

import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity;

public final class EmptyClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int stability = VideoDetailsActivity.STABILITY;
    }
}
