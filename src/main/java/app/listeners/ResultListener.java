/*
 * Receives activity results and forwards a successful one to the owning screen. Kind 0 passes the
 * result-data-details string extra to the video details activity as a content id, and any other
 * kind tells the onboarding activity the user has logged in. Results other than -1
 * (Activity.RESULT_OK) are ignored in both branches.
 */
package app.listeners;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import kotlin.jvm.internal.Intrinsics;

import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity;
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity;

/**
 * kind 0 expects a VideoDetailsActivity target. Any other kind expects an OnboardingActivity.
 * The player-listener lambda that the optimiser had merged into this class reached a private ExoPlayer
 * field and is left out: nothing hands this class to a player.
 */
public final class ResultListener implements ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final Object target;

    public ResultListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(ActivityResult obj) {
        Object target = this.target;
        int kind = this.kind;
        ActivityResult result = obj;
        switch (kind) {
            case 0: {
                int stability = VideoDetailsActivity.STABILITY;
                VideoDetailsActivity activity = (VideoDetailsActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // A cancelled result, a missing intent or a missing extra all end the callback
                // without a call.
                if (result.getResultCode() == -1) {
                    Intent intent = result.getData();
                    if (intent != null) {
                        String stringExtra = intent.getStringExtra("result-data-details");
                        if (stringExtra != null) {
                            activity.onContentIdReceived(stringExtra);
                        }
                    }
                }
                return;
            }
            default: {
                int stability = OnboardingActivity.STABILITY;
                OnboardingActivity activity = (OnboardingActivity) target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Only the result code is checked; no data returned with the result is read here.
                if (result.getResultCode() == -1) {
                    activity.onLoggedIn();
                }
                return;
            }
        }
    }
}
