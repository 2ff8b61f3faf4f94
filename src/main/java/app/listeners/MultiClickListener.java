/*
 * Handles four clicks keyed by kind, each on a different activity held as owner. Kind 0 toggles
 * the favourite state of the video details content, and kind 1 logs privacy_click and opens the
 * privacy policy. Kind 2 toggles audiobook playback, and any other kind performs back navigation
 * on the active-devices screen. The audiobook branch treats the R2MediaPlayer as being in one of
 * three states: playing, which it pauses; paused and prepared, which it resumes; or neither, which
 * it resets and prepares from the current track. It then refreshes the UI.
 */
package app.listeners;

import th.or.evtetix.tkread.R;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.activity.ComponentActivity;

import androidx.core.os.BundleKt;
import compat.CompatActivity;
import app.extensions.ActivityExtensionKt;
import org.readium.r2.navigator.audiobook.R2MediaPlayer;
import app.content.model.ContentModel;
import app.onboarding.ui.OnboardingViewModel;
import org.readium.r2.shared.Link;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import org.readium.r2.navigator.audiobook.R2AudiobookActivity;

import th.or.evtetix.tkread.features.devices.ActiveDevicesActivity;
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity;
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity;

public final class MultiClickListener implements View.OnClickListener {
    public final int kind;
    public final CompatActivity owner;

    public MultiClickListener(CompatActivity owner, int kind) {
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
                ContentModel contentModel = activity.content;
                // Nothing happens until content is loaded. A null favourite flag counts as false,
                // so the first tap adds the item.
                if (contentModel != null) {
                    Boolean isFavorite = contentModel.isFavorite();
                    if (isFavorite == null) {
                        isFavorite = Boolean.FALSE;
                    }
                    ContentModel contentModel2 = activity.content;
                    Intrinsics.checkNotNull(contentModel2);
                    Boolean valueOf = Boolean.valueOf(!isFavorite.booleanValue());
                    // The analytics value reports the new state: "add" when favourite is turned
                    // on, "delete" when it is turned off.
                    Bundle bundle = BundleKt.bundleOf(new kotlin.Pair<>("favorite", !isFavorite.booleanValue() ? "add" : "delete"));
                    FirebaseAnalytics firebaseAnalytics = activity.analytics;
                    if (firebaseAnalytics != null) {
                        firebaseAnalytics.logEvent("wishlist_click", bundle);
                    }
                    // The local flag is set and the screen rebound straight after addFavourite
                    // returns, using the same toggled value, so the shown state does not depend on
                    // any result from that call.
                    ActivityExtensionKt.addFavourite(activity, contentModel2, valueOf.booleanValue());
                    ContentModel contentModel3 = activity.content;
                    Intrinsics.checkNotNull(contentModel3);
                    contentModel3.setFavorite(valueOf.booleanValue());
                    activity.bindContent();
                }
                return;
            }
            case 1: {
                int stability = OnboardingActivity.STABILITY;
                OnboardingActivity activity = (OnboardingActivity) obj;
                Bundle bundle2 = new Bundle();
                FirebaseAnalytics firebaseAnalytics2 = activity.firebaseAnalytics;
                if (firebaseAnalytics2 != null) {
                    firebaseAnalytics2.logEvent("privacy_click", bundle2);
                }
                OnboardingViewModel onboardingViewModel = activity.onboardingViewModel;
                if (onboardingViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("onboardingVm");
                    throw null;
                }
                String str = onboardingViewModel.privacyUrl;
                String string = activity.getString(R.string.url_privacy_policy);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                // This is the same fallback as the terms link: an empty or null privacyUrl is
                // replaced by the url_privacy_policy resource.
                if (str != null && str.length() == 0) {
                    str = string;
                }
                ActivityExtensionKt.openWebView(activity, str == null ? string : str, null);
                return;
            }
            case 2: {
                R2AudiobookActivity activity = (R2AudiobookActivity) obj;
                R2MediaPlayer audiobookProgressListener = activity.getMediaPlayer();
                if (audiobookProgressListener != null) {
                    if (audiobookProgressListener.getMediaPlayer().isPlaying()) {
                        audiobookProgressListener.pause();
                    } else {
                        // A player that is paused but not yet prepared is left as it is; the
                        // progress updater is still posted and the UI still refreshed.
                        if (audiobookProgressListener.isPaused()) {
                            if (audiobookProgressListener.isPrepared()) {
                                audiobookProgressListener.getMediaPlayer().start();
                                audiobookProgressListener.setPaused(false);
                            }
                        } else {
                            MediaPlayer mediaPlayer = audiobookProgressListener.getMediaPlayer();
                            // reset puts the MediaPlayer back to its idle state so a new data
                            // source can be set; the source is the href of the Link at the
                            // player's current index, parsed as a Uri.
                            mediaPlayer.reset();
                            try {
                                try {
                                    mediaPlayer.setDataSource(Uri.parse(((Link) audiobookProgressListener.getItems().get(audiobookProgressListener.getIndex())).href).toString());
                                    // prepareAsync returns at once and preparation completes later
                                    // through the player's own OnPreparedListener callback;
                                    // showProgress(true) covers the wait.
                                    mediaPlayer.setOnPreparedListener(audiobookProgressListener);
                                    mediaPlayer.prepareAsync();
                                    audiobookProgressListener.showProgress(true);
                                } catch (IOException ioException) {
                                    ioException.printStackTrace();
                                }
                            } catch (IllegalArgumentException illegalArgumentException) {
                                illegalArgumentException.printStackTrace();
                            } catch (IllegalStateException illegalStateException) {
                                illegalStateException.printStackTrace();
                            }
                        }
                        // Posts the activity's progress updater 100 ms later on the calling
                        // thread's Looper. This runs for a resume or a fresh start, but not for a
                        // pause.
                        new Handler().postDelayed(activity.getUpdateProgress(), 100L);
                    }
                    activity.updateUI();
                }
                return;
            }
            default: {
                int stability = ActiveDevicesActivity.STABILITY;
                ComponentActivity activity = (ActiveDevicesActivity) obj;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Going through the dispatcher lets any registered back callbacks handle the press
                // before the default back behaviour.
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
        }
    }
}
