/*
 * Routes clicks from several screens and one plain callback through one click handler, with
 * caseIndex picking the branch and target cast to the type that branch expects. Depending on the
 * branch, a click opens an episode list dialog for the current video content, logs a register
 * click and opens the sign-in URL in a web view, or reports the podcast sheet's episode as
 * selected. The remaining branches run a stored callback, skip an audiobook forward, or stop
 * text-to-speech reading.
 */
package app.listeners;

import th.or.evtetix.tkread.R;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;

import org.readium.r2.navigator.audiobook.R2AudiobookActivity;

import app.content.model.ContentModel;
import app.details.dialogs.EpisodeListDialog;
import app.episodes.PodcastBottomSheet;
import app.extensions.ActivityExtensionKt;
import kotlin.jvm.functions.Function0;
import app.onboarding.ui.OnboardingViewModel;
import app.session.Resource;
import app.tts.TtsSettingsSheet;
import login.AuthUrlData;

import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity;
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity;

public final class TargetClickListener implements View.OnClickListener {

    /**
     * Typed as Object because case 3 takes a Function0 callback rather than a screen. If target
     * does not match caseIndex, the mismatch appears as a ClassCastException on click.
     */
    public final Object target;
    public final int caseIndex;

    public TargetClickListener(int caseIndex, Object target) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.caseIndex) {
            // The current content, which may be null, is passed to the dialog under the key
            // "key-content-details". The dialog is then shown with the tag "episode".
            case 0:
                VideoDetailsActivity this$0 = (VideoDetailsActivity) this.target;
                int i = VideoDetailsActivity.DEFAULT_INDEX;
                ContentModel content2 = this$0.content;

                EpisodeListDialog episodeListDialog = new EpisodeListDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("key-content-details", content2);
                episodeListDialog.setArguments(bundle);
                episodeListDialog.show(this$0.getSupportFragmentManager(), "episode");
                return;
            case 1:
                OnboardingActivity this$02 = (OnboardingActivity) this.target;
                int i2 = OnboardingActivity.STATE_INDEX;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                Bundle bundle2 = new Bundle();
                FirebaseAnalytics firebaseAnalytics = this$02.firebaseAnalytics;
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent("register_click", bundle2);
                }
                // The onboarding view model must be initialised. Otherwise the exception below is
                // thrown after the analytics event has already been logged.
                OnboardingViewModel onboardingViewModel = this$02.onboardingViewModel;
                if (onboardingViewModel != null) {
                    String str2 = onboardingViewModel.memberLevel;
                    // authUrlData is null while the sign-in URL has no resource yet, and it is
                    // passed on to the web view unchanged.
                    Resource<AuthUrlData> d = onboardingViewModel.signInUrl.getValue();
                    AuthUrlData authUrlData = d != null ? d.getData() : null;
                    // Fall back to the default title when no member level is set
                    if (str2 != null) {
                        // Example: a memberLevel of "" fails the length check, becomes null, and
                        // is then replaced by the register_web_title string. A non-empty level
                        // such as "gold" is used as the title unchanged.
                        if (!(str2.length() > 0)) {
                            str2 = null;
                        }
                        if (str2 == null) {
                            str2 = this$02.getString(R.string.register_web_title);
                            Intrinsics.checkNotNullExpressionValue(str2, "getString(...)");
                        }
                    } else {
                        str2 = this$02.getString(R.string.register_web_title);
                        Intrinsics.checkNotNullExpressionValue(str2, "getString(...)");
                    }
                    ActivityExtensionKt.openWebView(this$02, str2, authUrlData);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("onboardingVm");
                throw null;
            case 2:
                PodcastBottomSheet this$03 = (PodcastBottomSheet) this.target;
                Intrinsics.checkNotNullParameter(this$03, "this$0");
                PodcastBottomSheet.EpisodeEventListener episodeEventListener = this$03.listener;
                if (episodeEventListener != null) {
                    episodeEventListener.onEpisodeSelected(this$03.episode);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("episodeEventListener");
                    throw null;
                }
            // A null callback is ignored instead of failing.
            case 3:
            {
                Function0<?> action = (Function0<?>) this.target;
                if (action != null) {
                    action.invoke();
                    return;
                }
                return;
            }
            case 4:
                R2AudiobookActivity r2AudiobookActivity = (R2AudiobookActivity) this.target;
                Intrinsics.checkNotNullParameter(r2AudiobookActivity, "this$0");
                // Skips the audiobook forward, passing false and a callback that only returns
                // Unit.
                r2AudiobookActivity.goForward(false, () -> kotlin.Unit.INSTANCE);
                return;
            // Any caseIndex not matched above stops text-to-speech reading on the settings sheet.
            default:
                TtsSettingsSheet this$04 = (TtsSettingsSheet) this.target;
                Intrinsics.checkNotNullParameter(this$04, "this$0");
                this$04.stopReading();
                return;
        }
    }
}
