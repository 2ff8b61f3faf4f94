package app.epub;

import com.melnetec.ebookreader.epub.EpubActivity;

/**
 * Shows the reader's closing countdown dialog for its page load delay (mode 0).
 */
public final class DeferredRefreshRunnable implements Runnable {
    /**
     * 0 treats target as an EpubActivity; any other value does nothing.
     */
    public final int mode;
    public final Object target;

    public DeferredRefreshRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        Object runTarget = this.target;
        switch (mode) {
            case 0: {
                EpubActivity activity = (EpubActivity) runTarget;
                // Uses the page load delay; DeferredUpdateRunnable differs only by using the touch
                // hide delay.
                activity.showDetectionDialog(activity, activity.pageLoadDelayMs);
                return;
            }

            default:
                // Was ExoPlayer RTSP's own task body (exoplayer-rtsp, not a dependency of this
                // app): that library keeps it itself, and the app builds only mode 0.
                return;
        }
    }
}
