/*
 * On click, calls getFollowContent on the video details activity's following view model, passing
 * the type and id of the given content.
 */
package app.listeners;

import android.view.View;

import app.following2.FollowingViewModel;
import app.content.model.ContentModel;

import kotlin.jvm.internal.Intrinsics;

import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity;

public final class FollowingClickListener implements View.OnClickListener {
    public final VideoDetailsActivity activity;
    public final ContentModel data;

    public FollowingClickListener(ContentModel data, VideoDetailsActivity activity) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        int stability = VideoDetailsActivity.STABILITY;
        VideoDetailsActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ContentModel data = this.data;
        Intrinsics.checkNotNullParameter(data, "$data");
        FollowingViewModel followingViewModel = activity.followingVm;
        if (followingViewModel != null) {
            String contentType = data.getContentType();
            // A null type or id is sent as an empty string, so content without an id still makes
            // the call, with "" as the id.
            if (contentType == null) {
                contentType = "";
            }
            String contentId = data.getContentId();
            followingViewModel.getFollowContent(contentType, contentId != null ? contentId : "");
            return;
        }
        // Reached only when followingVm was never set; the late-init check throws instead of
        // ignoring the click.
        Intrinsics.throwUninitializedPropertyAccessException("followingVm");
        throw null;
    }
}
