/*
 * Routes clicks from several screens through one click handler. The caseIndex fixed at
 * construction picks a branch, and target is cast to the screen type that branch expects.
 * Depending on the branch, a click re-filters video contents by the current content's category,
 * dismisses a dialog, or starts the onboarding QR-code path with camera and location permission
 * checks and rationale dialogs. Other branches report a closed episode list, skip an audiobook
 * back, pass on a font-screen back press, or toggle text-to-speech. Each branch reads or changes
 * fields of its target, such as the token, permissionResults or the audiobook start time.
 */
package app.listeners;

import th.or.evtetix.tkread.R;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.readium.r2.navigator.audiobook.R2AudiobookActivity;

import org.readium.r2.navigator.audiobook.R2MediaPlayer;
import androidx.core.content.ContextCompat;
import app.category.CategoryViewModel;
import app.content.model.ContentModel;
import app.dialogs.ConfirmDialog;
import app.episodes.PodcastBottomSheet;
import app.image.ContextExtensionsKt;
import app.image.UiUtilsKt;
import app.onboarding.ui.ShowChoicesAction;
import kotlin.Lazy;
import app.tts.TtsEventListener;
import app.tts.TtsSettingsSheet;
import app.tts.TtsViewModel;
import app.ui.helpers.DetailsCallbackInvoker;
import app.ui.helpers.SecondaryCallbackInvoker;
import ui.fonts.FontFamilyFragment;

import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity;
import th.or.evtetix.tkread.features.main.MainActivity;
import th.or.evtetix.tkread.features.onboarding.OnboardingActivity;

public final class SwitchClickListener implements View.OnClickListener {

    /**
     * onClick casts this to a different concrete type for each branch: VideoDetailsActivity,
     * Dialog, OnboardingActivity, PodcastBottomSheet, R2AudiobookActivity, FontFamilyFragment or
     * TtsSettingsSheet. If the object does not match caseIndex, the ClassCastException only
     * appears when the view is clicked, not at construction.
     */
    public final View.OnCreateContextMenuListener target;
    /**
     * Values 0 to 5 select a specific branch. Any other value, including a negative one, falls
     * through to the text-to-speech play/pause branch.
     */
    public final int caseIndex;

    /**
     * Takes the target first and the index second, the reverse of TargetClickListener's
     * constructor, and nothing here checks that the two belong together.
     */
    public SwitchClickListener(View.OnCreateContextMenuListener target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    /**
     * Every branch returns once its work is done, so each click runs exactly one branch. The
     * clicked view v is never read.
     */
    @Override
    public final void onClick(View v) {
        switch (this.caseIndex) {
            // Re-queries the category view model for type "video" with the current content's
            // category id, subcategory id and subcategory name. The view model must already be
            // set; otherwise an UninitializedPropertyAccessException is thrown before any query is
            // made.
            case 0:
                VideoDetailsActivity this$0 = (VideoDetailsActivity) this.target;
                int i = VideoDetailsActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                CategoryViewModel categoryViewModel = this$0.reviewVm;
                if (categoryViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoryVm");
                    throw null;
                }
                ContentModel content2 = this$0.content;
                String subcategoryName = "";
                String categoryId;
                // The assignment inside the condition only runs when content is non-null, so a
                // null content and a null id both leave categoryId as an empty string. The
                // subcategory id and name below follow the same rule, so the filter call never
                // receives null.
                if (content2 == null || (categoryId = content2.getCategoryId()) == null) {
                    categoryId = "";
                }
                ContentModel content22 = this$0.content;
                String subcategoryId;
                if (content22 == null || (subcategoryId = content22.getSubcategoryId()) == null) {
                    subcategoryId = "";
                }
                ContentModel content23 = this$0.content;
                if (content23 != null) {
                    String name = content23.getSubcategoryName();
                    if (name != null) {
                        subcategoryName = name;
                    }
                }
                categoryViewModel.getContentsFiltered("video", categoryId, subcategoryId, subcategoryName);
                return;
            // Closes the dialog this listener was built for and touches nothing else.
            case 1:
                int i2 = MainActivity.defaultNavItemId;
                Dialog dialog = (Dialog) this.target;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                dialog.dismiss();
                return;
            // Starts the QR-code path on onboarding. It logs an analytics event with an empty
            // bundle when analytics is available, then checks the camera and fine-location
            // permissions. It either goes straight on to ensureLocationEnabled or asks for
            // whatever is missing.
            case 2:
                OnboardingActivity this$02 = (OnboardingActivity) this.target;
                int i3 = OnboardingActivity.STATE_INDEX;
                Bundle bundle = new Bundle();
                FirebaseAnalytics firebaseAnalytics = this$02.firebaseAnalytics;
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent("qrcode_click", bundle);
                }
                // The token is cleared on every click of this branch, before the permission
                // checks, so it stays cleared whatever the outcome of the request.
                this$02.token = null;
                ArrayList<String> permissionsToRequest = new ArrayList<>();
                // -1 marks a permission that still has to be requested, 0 one that is already granted
                Map<String, Integer> map = this$02.permissionResults;
                Lazy<String> permissionNameProvider = this$02.cameraPermissionSupplier;
                String cameraPermission = (String) permissionNameProvider.getValue();
                int locationResult = 0;
                int cameraResult;
                // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is
                // granted. Any other result queues the permission for a request and records -1.
                if (ContextCompat.checkSelfPermission(this$02, "android.permission.CAMERA") == 0) {
                    cameraResult = 0;
                } else {
                    permissionsToRequest.add((String) permissionNameProvider.getValue());
                    cameraResult = -1;
                }
                // Both entries are overwritten on each click, so permissionResults holds the state
                // seen at the latest tap.
                map.put(cameraPermission, cameraResult);
                Lazy<String> permissionNameProvider2 = this$02.fineLocationPermissionSupplier;
                String locationPermission = (String) permissionNameProvider2.getValue();
                // Location is judged by a helper rather than by checkSelfPermission.
                // locationResult starts at 0 and only drops to -1 when that helper reports the
                // permission is missing.
                if (!ContextExtensionsKt.hasLocationPermission(this$02)) {
                    permissionsToRequest.add((String) permissionNameProvider2.getValue());
                    locationResult = -1;
                }
                map.put(locationPermission, locationResult);
                // Example: camera granted and location missing gives a request list holding only
                // the location permission, with camera stored as 0 and location as -1. The
                // rationale checks below then decide how that request is shown.
                if (permissionsToRequest.isEmpty()) {
                    this$02.ensureLocationEnabled();
                } else {
                    // The action holds the list of permissions still to request. It is either run
                    // directly or handed to a dialog as its callback.
                    ShowChoicesAction action = new ShowChoicesAction(permissionsToRequest, this$02);
                    if (!permissionsToRequest.isEmpty()) {
                        // Rationale checks run in a fixed order: both permissions, then location
                        // alone, then camera alone. When both need a rationale, one combined
                        // dialog is shown instead of two. When neither does, the action runs with
                        // no dialog.
                        if (UiUtilsKt.shouldShowPermissionRationale(this$02, (String) permissionNameProvider.getValue()) && UiUtilsKt.shouldShowPermissionRationale(this$02, (String) permissionNameProvider2.getValue())) {
                            // Any failure while loading the strings or showing the dialog is
                            // printed and swallowed, so the click does not crash, but the action
                            // is not run in that case. The same holds for the other two dialogs.
                            try {
                                ConfirmDialog confirmDialog = new ConfirmDialog();
                                String string = this$02.getString(R.string.dialog_rationale_title_camera_location);
                                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.dialo…le_title_camera_location)");
                                String string2 = this$02.getString(R.string.dialog_rationale_description_camera_location);
                                Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.dialo…cription_camera_location)");
                                String string3 = this$02.getString(R.string.dialog_ok);
                                Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.dialog_ok)");
                                String string4 = this$02.getString(R.string.dialog_cancel);
                                Intrinsics.checkNotNullExpressionValue(string4, "getString(R.string.dialog_cancel)");
                                // The dialog gets ok and cancel labels, the action wrapped in a
                                // callback invoker, null for the remaining callback and true as
                                // its final argument. The action itself is not invoked here.
                                confirmDialog.show(this$02, string, string2, string3, string4, new SecondaryCallbackInvoker(action), null, true);
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        } else if (UiUtilsKt.shouldShowPermissionRationale(this$02, (String) permissionNameProvider2.getValue())) {
                            try {
                                ConfirmDialog confirmDialog2 = new ConfirmDialog();
                                String string5 = this$02.getString(R.string.dialog_rationale_title_location);
                                Intrinsics.checkNotNullExpressionValue(string5, "getString(R.string.dialo…rationale_title_location)");
                                String string6 = this$02.getString(R.string.dialog_rationale_description_location);
                                Intrinsics.checkNotNullExpressionValue(string6, "getString(R.string.dialo…ale_description_location)");
                                String string7 = this$02.getString(R.string.dialog_ok);
                                Intrinsics.checkNotNullExpressionValue(string7, "getString(R.string.dialog_ok)");
                                String string8 = this$02.getString(R.string.dialog_cancel);
                                Intrinsics.checkNotNullExpressionValue(string8, "getString(R.string.dialog_cancel)");
                                confirmDialog2.show(this$02, string5, string6, string7, string8, new SecondaryCallbackInvoker(action), null, true);
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        } else if (UiUtilsKt.shouldShowPermissionRationale(this$02, (String) permissionNameProvider.getValue())) {
                            try {
                                ConfirmDialog confirmDialog3 = new ConfirmDialog();
                                String string9 = this$02.getString(R.string.dialog_rationale_title_camera);
                                Intrinsics.checkNotNullExpressionValue(string9, "getString(R.string.dialog_rationale_title_camera)");
                                String string10 = this$02.getString(R.string.dialog_rationale_description_camera);
                                Intrinsics.checkNotNullExpressionValue(string10, "getString(R.string.dialo…onale_description_camera)");
                                String string11 = this$02.getString(R.string.dialog_ok);
                                Intrinsics.checkNotNullExpressionValue(string11, "getString(R.string.dialog_ok)");
                                String string12 = this$02.getString(R.string.dialog_cancel);
                                Intrinsics.checkNotNullExpressionValue(string12, "getString(R.string.dialog_cancel)");
                                confirmDialog3.show(this$02, string9, string10, string11, string12, new DetailsCallbackInvoker(action), null, true);
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        } else {
                            // Neither permission needs a rationale, so the request starts at once.
                            action.invoke();
                        }
                    }
                }
                return;
            // Tells the sheet's listener that the episode list was closed. If the listener was
            // never set, the click throws UninitializedPropertyAccessException.
            case 3:
                PodcastBottomSheet this$03 = (PodcastBottomSheet) this.target;
                Intrinsics.checkNotNullParameter(this$03, "this$0");
                PodcastBottomSheet.EpisodeEventListener episodeEventListener = this$03.listener;
                if (episodeEventListener != null) {
                    episodeEventListener.onEpisodeListClosed();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("episodeEventListener");
                    throw null;
                }
            // The check truncates the start time before subtracting. Example with backward time
            // 10: a start of 25.7 gives 15 > 0, so the start becomes 15.7 and the player seeks
            // there. A start of 8.5 gives -2 and nothing changes. A start of 10.9 gives 0, which
            // also leaves the position as it is.
            case 4:
                R2AudiobookActivity r2AudiobookActivity = (R2AudiobookActivity) this.target;
                double d = r2AudiobookActivity.getStartTime();
                int i6 = r2AudiobookActivity.getBackwardTime();
                // Skip back only while the new position stays above zero
                if ((int) d - i6 > 0) {
                    // The start time is stored before the seek, so it changes even when
                    // getMediaPlayer returns null.
                    double position = d - i6; r2AudiobookActivity.setStartTime(position);
                    R2MediaPlayer progressListener = r2AudiobookActivity.getMediaPlayer();
                    if (progressListener != null) {
                        progressListener.seekTo(position);
                    }
                }
                return;
            // Passes a back press on to the fragment's listener. With no listener set, the click
            // is ignored.
            case 5:
                FontFamilyFragment this$04 = (FontFamilyFragment) this.target;
                Intrinsics.checkNotNullParameter(this$04, "this$0");
                FontFamilyFragment.FontFamilyListener fontFamilyListener = this$04.getListener();
                if (fontFamilyListener != null) {
                    fontFamilyListener.onBackPressed2();
                    return;
                }
                return;
            // Toggles text-to-speech for any caseIndex not matched above. The view model must be
            // set. A null isPlaying value makes the click do nothing, and the icon is not changed
            // either.
            default:
                TtsSettingsSheet this$05 = (TtsSettingsSheet) this.target;
                Intrinsics.checkNotNullParameter(this$05, "this$0");
                TtsViewModel ttsViewModel = this$05.ttsVm;
                if (ttsViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ttsVm");
                    throw null;
                }
                Boolean d2 = ttsViewModel.isPlaying().getValue();
                if (d2 != null) {
                    // The icon is set to the opposite of the current state before the event is
                    // sent. isPlaying itself is not changed here. If eventListener is unset, the
                    // icon has already flipped by the time the exception is thrown.
                    this$05.updatePlayIcon(!d2.booleanValue());
                    // While playing, the click goes to onReadingPaused; when stopped, it goes to
                    // onReadingStarted.
                    if (d2.equals(Boolean.TRUE)) {
                        TtsEventListener ttsEventListener = this$05.eventListener;
                        if (ttsEventListener != null) {
                            ttsEventListener.onReadingPaused();
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("ttsEventListener");
                            throw null;
                        }
                    } else if (d2.equals(Boolean.FALSE)) {
                        TtsEventListener ttsEventListener2 = this$05.eventListener;
                        if (ttsEventListener2 != null) {
                            ttsEventListener2.onReadingStarted();
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("ttsEventListener");
                            throw null;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
