/*
 * Acts as an activity-result callback that discards its result and as a factory that rebuilds an
 * m_2 from a Bundle.
 */
package app.callbacks;

import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;

import mediautil.Checks;

public final class ExoPlayerSetupCallback implements ActivityResultCallback, com.google.android.exoplayer2.f_2.a_2 {

    public ExoPlayerSetupCallback() {
    }

    @Override
    public void onActivityResult(Object result) {
        // The result is ignored.
    }

    @Override
    public com.google.android.exoplayer2.f_2 c(Bundle bundle) {
        // A missing key reads as -1, so the argument check gets true only when the stored value is
        // exactly 0.
        Checks.checkArgument(bundle.getInt(com.google.android.exoplayer2.w_2.m, -1) == 0);

        // With m_2.q absent or false the no-argument constructor is used and m_2.r is never read.
        if (bundle.getBoolean(com.google.android.exoplayer2.m_2.q, false)) {
            return new com.google.android.exoplayer2.m_2(bundle.getBoolean(com.google.android.exoplayer2.m_2.r, false));
        }

        return new com.google.android.exoplayer2.m_2();
    }
}
