/*
 * Dispatches a click to one of three actions by kind, casting the target to the type that action
 * needs: kind 0 dismisses a popup window, kind 1 toggles the favourite state of the content on a
 * book detail screen, and any other kind opens an episode sheet on a podcast details screen.
 */
package app.reader;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import app.content.model.ContentModel;
import app.episodes.EpisodeSheetDialog;
import app.filter.BooleanIgnoringLambda;
import app.filter.SwipeRefreshListFragment;
import app.library.details2.BookDetailFragment;
import app.playback.PlaybackPrefs;

import kotlin.jvm.internal.Intrinsics;

import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity;

public final class TaggedClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public TaggedClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object t = target;
        switch (kind) {
            case 0: {
                PopupWindow popupWindow = (PopupWindow) t;
                Intrinsics.checkNotNullParameter(popupWindow, "$mPopupWindow");
                popupWindow.dismiss();
                return;
            }
            case 1: {
                BookDetailFragment bookDetailFragment = (BookDetailFragment) t;
                Intrinsics.checkNotNullParameter(bookDetailFragment, "this$0");
                ContentModel contentModel = bookDetailFragment.getContent();
                // With no content loaded the click does nothing. A null favourite flag counts as
                // false, so null gives favorite false and value true, and the first click marks
                // the item as a favourite.
                if (contentModel != null) {
                    Boolean bool = contentModel.getIsFavorite();
                    boolean favorite = bool != null ? bool.booleanValue() : false;
                    SwipeRefreshListFragment.Listener listener = bookDetailFragment.listener;
                    // An unset listener throws UninitializedPropertyAccessException instead of
                    // skipping the update.
                    if (listener == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listener");
                        throw null;
                    }
                    boolean value = !favorite;
                    // The listener hears of the change before the model field is flipped and the
                    // view is rebound from it.
                    listener.setItemChecked(contentModel, value, BooleanIgnoringLambda.Companion.getInstance());
                    contentModel.setIsFavorite(value);
                    bookDetailFragment.bindContent(contentModel);
                    return;
                }
                return;
            }
            default:
                String str = PodcastDetailsActivity.pendingResumeId;
                PodcastDetailsActivity podcastDetailsActivity = (PodcastDetailsActivity) t;
                String activeEpisodeId = PlaybackPrefs.instance.getActiveEpisodeId(podcastDetailsActivity);
                ContentModel contentModel2 = podcastDetailsActivity.content;
                // The sheet gets the content under "key-content-details" and the active episode id
                // under "playing-id", is kept in episodeListVm on the activity, and is shown with
                // the tag "episode".
                EpisodeSheetDialog episodeSheetDialog = new EpisodeSheetDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("key-content-details", contentModel2);
                bundle.putString("playing-id", activeEpisodeId);
                episodeSheetDialog.setArguments(bundle);
                podcastDetailsActivity.episodeListVm = episodeSheetDialog;
                episodeSheetDialog.show(podcastDetailsActivity.getSupportFragmentManager(), "episode");
                return;
        }
    }
}
