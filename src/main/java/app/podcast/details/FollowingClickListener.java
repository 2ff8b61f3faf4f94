/*
 * Click handler that asks the activity's following view model to follow the content item given at
 * construction, passing that item's content type and id.
 */
package app.podcast.details;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

import app.content.model.ContentModel;
import app.following2.FollowingViewModel;
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity;

public final class FollowingClickListener implements View.OnClickListener {

    public final PodcastDetailsActivity activity;
    public final ContentModel item;

    public FollowingClickListener(ContentModel item, PodcastDetailsActivity activity) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        String str = PodcastDetailsActivity.pendingResumeId;
        PodcastDetailsActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ContentModel item = this.item;
        Intrinsics.checkNotNullParameter(item, "$data");
        FollowingViewModel followingViewModel = activity.followingVm;
        // If the activity has not set followingVm yet, the click throws an uninitialized-property
        // exception and does not go on.
        if (followingViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("followingVm");
            throw null;
        }
        String contentType = item.getContentType();
        // A missing type or id becomes an empty string, so the model never gets null; for example,
        // an item with no id calls getFollowContent(type, "").
        if (contentType == null) {
            contentType = "";
        }
        String contentId = item.getContentId();
        followingViewModel.getFollowContent(contentType, contentId != null ? contentId : "");
    }
}
