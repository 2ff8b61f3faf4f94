package app.epub;

import com.melnetec.ebookreader.epub.EpubActivity;

/**
 * Runs the activity's delayed action with its page load delay, or the RTSP callback.
 */
public final class DeferredRefreshRunnable implements Runnable {
    /**
     * 0 treats target as an EpubActivity. Any other value hands it to the RTSP class's static
     * method.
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
                activity.runAfterDelay(activity, activity.pageLoadDelayMs);
                return;
            }

            default:
                com.google.android.exoplayer2.source.rtsp.f_2.b((com.google.android.exoplayer2.source.rtsp.f_2) runTarget);
                return;
        }
    }
}
