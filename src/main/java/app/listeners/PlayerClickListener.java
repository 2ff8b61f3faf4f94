/*
 * Handles two clicks keyed by kind: kind 0 resumes the video details screen's stream player, and
 * any other kind skips onboarding. The owner activity is cast inside each branch, so the kind must
 * match the activity given to the constructor.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;

import app.base.BaseActivity;
import app.preferences.AppPreferences;
import app.image.UiUtilsKt;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melnetec.mediaplayer.stream.StreamPlayer;

import kotlin.jvm.internal.Intrinsics;

import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity;
import th.or.evtetix.tkread.features.main.MainActivity;
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity;

public final class PlayerClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseActivity activity;

    public PlayerClickListener(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaseActivity baseActivity = this.activity;
        switch (this.kind) {
            case 0: {
                int stability = VideoDetailsActivity.STABILITY;
                VideoDetailsActivity videoDetailsActivity = (VideoDetailsActivity) baseActivity;
                Intrinsics.checkNotNullParameter(videoDetailsActivity, "this$0");
                StreamPlayer streamPlayer = videoDetailsActivity.player;
                // With no player created yet, the click is ignored.
                if (streamPlayer != null) {
                    streamPlayer.play();
                }
                return;
            }
            default: {
                int stability = OnboardingActivity.STABILITY;
                OnboardingActivity onboardingActivity = (OnboardingActivity) baseActivity;
                Bundle bundle = new Bundle();
                FirebaseAnalytics firebaseAnalytics = onboardingActivity.firebaseAnalytics;
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent("skip_click", bundle);
                }
                // The preference is written first, so the done flag is already stored by the time
                // MainActivity is started.
                AppPreferences.setOnboardingDone(true);
                UiUtilsKt.startActivityAndFinish(onboardingActivity, MainActivity.class);
                return;
            }
        }
    }
}
