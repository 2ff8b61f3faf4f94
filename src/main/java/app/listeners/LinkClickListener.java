/*
 * Handles three unrelated clicks keyed by kind, each on a different activity held as owner. Kind 0
 * asks the video details screen's category view model for video content in the current content's
 * category. Kind 1 logs a terms_click event and opens the terms page in a web view. Any other kind
 * skips an audiobook forward by its forward step. The owner is cast in onClick, so the kind must
 * match the activity given to the constructor.
 */
package app.listeners;

import th.or.evtetix.tkread.R;
import android.os.Bundle;
import android.view.View;

import model.ItemType;
import app.category.CategoryViewModel;
import compat.CompatActivity;
import app.extensions.ActivityExtensionKt;
import org.readium.r2.navigator.audiobook.R2MediaPlayer;
import app.content.model.ContentModel;
import app.onboarding.ui.OnboardingViewModel;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;

import org.readium.r2.navigator.audiobook.R2AudiobookActivity;

import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity;
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity;

public final class LinkClickListener implements View.OnClickListener {
    public final int kind;
    public final CompatActivity owner;

    public LinkClickListener(CompatActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.owner;
        switch (this.kind) {
            case 0: {
                int stability = VideoDetailsActivity.STABILITY;
                VideoDetailsActivity activity = (VideoDetailsActivity) obj;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                CategoryViewModel categoryViewModel = activity.reviewVm;
                if (categoryViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoryVm");
                    throw null;
                }
                ItemType[] contentTypes = ItemType.values();
                ContentModel contentModel = activity.content;
                // With no loaded content, or content without a category id, the request is still
                // sent, with an empty category id.
                String categoryId = contentModel != null ? contentModel.getCategoryId() : null;
                if (categoryId == null) {
                    categoryId = "";
                }
                categoryViewModel.getContentByCategory("video", categoryId);
                return;
            }
            case 1: {
                int stability = OnboardingActivity.STABILITY;
                OnboardingActivity activity = (OnboardingActivity) obj;
                Bundle bundle = new Bundle();
                FirebaseAnalytics firebaseAnalytics = activity.firebaseAnalytics;
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent("terms_click", bundle);
                }
                OnboardingViewModel onboardingViewModel = activity.onboardingViewModel;
                if (onboardingViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("onboardingVm");
                    throw null;
                }
                String str = onboardingViewModel.termsUrl;
                String string = activity.getString(R.string.url_terms);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                // An empty termsUrl falls back to the url_terms resource here, and a null one
                // falls back in the call below. For example "" opens the resource URL, while any
                // non-empty value is used as it is.
                if (str != null && str.length() == 0) {
                    str = string;
                }
                ActivityExtensionKt.openWebView(activity, str == null ? string : str, null);
                return;
            }
            default: {
                R2AudiobookActivity activity = (R2AudiobookActivity) obj;
                double position = activity.getStartTime();
                int step = activity.getForwardTime();
                // The skip happens only if the whole step fits. With start 45, step 10 and final
                // time 60, 45 + 10 = 55 ≤ 60 and it seeks to 55. With start 52, 62 exceeds 60 and
                // nothing happens; the position is not clamped to the end.
                if ((int) position + step <= activity.getFinalTime()) {
                    // The start time is stored even when the activity has no media player, so the
                    // saved position advances although no seek follows.
                    double newPosition = position + step; activity.setStartTime(newPosition);
                    R2MediaPlayer audiobookProgressListener = activity.getMediaPlayer();
                    if (audiobookProgressListener != null) {
                        audiobookProgressListener.seekTo(newPosition);
                    }
                }
                return;
            }
        }
    }
}
