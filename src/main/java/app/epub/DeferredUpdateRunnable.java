package app.epub;

import com.melnetec.ebookreader.epub.EpubActivity;

/**
 * Runs the activity's delayed action with its touch hide delay, or the RTSP callback.
 */
public final class DeferredUpdateRunnable implements Runnable {
    /**
     * 0 treats target as an EpubActivity. Any other value hands it to the RTSP class's static
     * method.
     */
    public final int mode;
    public final Object target;

    public DeferredUpdateRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        Object runTarget = this.target;
        switch (mode) {
            case 0: {
                EpubActivity activity = (EpubActivity) runTarget;
                // Uses the touch hide delay; DeferredRefreshRunnable differs only by using the
                // page load delay.
                activity.runAfterDelay(activity, activity.touchHideDelayMs);
                return;
            }

            default:
                com.google.android.exoplayer2.source.rtsp.f_2.b((com.google.android.exoplayer2.source.rtsp.f_2) runTarget);
                return;
        }
    }
}
