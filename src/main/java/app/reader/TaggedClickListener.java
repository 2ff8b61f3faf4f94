package app.reader;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import T7.j_2;
import app.content.model.ContentModel;
import app.episodes.EpisodeSheetDialog;
import app.filter.BooleanIgnoringLambda;
import app.filter.SwipeRefreshListFragment;
import app.library.details2.BookDetailFragment;
import app.playback.PlaybackPrefs;

import org.readium.r2.navigator.R2BasicWebView;

import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity;

/**
 * Click handler chosen by kind: 0 dismisses a PopupWindow, 1 toggles favourite on a
 * BookDetailFragment, and any other value opens the episode sheet of a PodcastDetailsActivity.
 */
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
                int i = R2BasicWebView.u;
                PopupWindow popupWindow = (PopupWindow) t;
                j_2.f(popupWindow, "$mPopupWindow");
                popupWindow.dismiss();
                return;
            }
            case 1: {
                BookDetailFragment bookDetailFragment = (BookDetailFragment) t;
                j_2.f(bookDetailFragment, "this$0");
                ContentModel contentModel = bookDetailFragment.content;
                // With no content loaded, the click is ignored.
                if (contentModel != null) {
                    Boolean bool = contentModel.getIsFavorite();
                    // A null favourite flag counts as false, so the first tap marks the item as
                    // favourite.
                    boolean favorite = bool != null ? bool.booleanValue() : false;
                    SwipeRefreshListFragment.Listener listener = bookDetailFragment.listener;
                    // A missing listener ends in an exception here, not a silent skip.
                    if (listener == null) {
                        j_2.l("listener");
                        throw null;
                    }
                    boolean value = !favorite;
                    // The listener is told first; then the model is updated and rebound so the
                    // view shows the new state.
                    listener.setItemChecked(contentModel, value, BooleanIgnoringLambda.instance);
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
                EpisodeSheetDialog episodeSheetDialog = new EpisodeSheetDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("key-content-details", contentModel2);
                bundle.putString("playing-id", activeEpisodeId);
                episodeSheetDialog.R(bundle);
                // The activity keeps this sheet, replacing any earlier reference, before it is
                // shown.
                podcastDetailsActivity.episodeListVm = episodeSheetDialog;
                episodeSheetDialog.Z(podcastDetailsActivity.Z0(), "episode");
                return;
        }
    }
}
