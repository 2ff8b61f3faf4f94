/*
 * Handles two kinds of click: kind 0 dismisses the Dialog passed as target, and any other kind
 * starts sign-in from the onboarding screen. The sign-in path logs a signin_click analytics event
 * and reads the sign-in URL data held by the onboarding view model. When that data is present, it
 * launches LoginActivity through the activity's result launcher.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import login.AuthUrlData;
import app.onboarding.ui.OnboardingViewModel;
import app.session.Resource;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;

import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity;
import th.or.evtetix.tkread.features.login.LoginActivity;
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity;

public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                int stability = VideoDetailsActivity.STABILITY;
                Dialog dialog = (Dialog) target;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                dialog.dismiss();
                return;
            }
            default: {
                int stability = OnboardingActivity.STABILITY;
                OnboardingActivity activity = (OnboardingActivity) target;
                Bundle bundle = new Bundle();
                FirebaseAnalytics firebaseAnalytics = activity.firebaseAnalytics;
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent("signin_click", bundle);
                }
                OnboardingViewModel onboardingViewModel = activity.onboardingViewModel;
                // If the view model is not yet initialised this throws, but the analytics event
                // has already been logged by then.
                if (onboardingViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("onboardingVm");
                    throw null;
                }
                // signInUrl may still be empty; while its value or its data is null, the click
                // only logs the event and opens nothing.
                Resource<AuthUrlData> resource = onboardingViewModel.signInUrl.getValue();
                if (resource != null) {
                    AuthUrlData authUrlData = resource.getData();
                    if (authUrlData != null) {
                        // Redirect URL, device state and authorize URL go under fixed extra keys,
                        // so any reader of this intent must use the same strings.
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("evtetix-login-redirect-url", authUrlData.getRedirectUrl());
                        intent.putExtra("key-devices-state", authUrlData.getState());
                        intent.putExtra("evtetix-login-url", authUrlData.getAuthorizeUrl());
                        activity.resultLauncher.launch(intent, null);
                    }
                }
                return;
            }
        }
    }
}
