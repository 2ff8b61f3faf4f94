/*
 * Handles clicks by type. Type 0 toggles the stored list layout on a search screen. Type 1 clicks
 * the free radio button in a filter row. Type 2 only checks its BookViewHolder owner. Type 3
 * follows the creator of the book shown in BookDetailFragment. Any other value forwards to the
 * podcast screen's list action. owner is cast per case, so it must match type.
 */
package app.callbacks;

import th.or.evtetix.tkread.R;
import android.view.View;
import android.widget.RadioButton;

import app.content.BookViewHolder;
import app.library.details2.BookDetailFragment;
import app.filter.FilterViewHolder;
import app.filter.SwipeRefreshListFragment;
import app.following2.FollowingViewModel;
import kotlin.jvm.internal.Intrinsics;
import app.content.model.ContentModel;
import app.preferences.AppPreferences;
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity;
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity;

public final class ToggleClickListener implements View.OnClickListener {
    public final int type;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        Object owner = this.owner;
        switch (type) {
            case 0: {
                FilteredSearchResultActivity activity = (FilteredSearchResultActivity) owner;
                // Works like SortToggleClickListener: 0 becomes 1 with applyStoredLayoutAndSave,
                // and anything else becomes 0 with applyStoredLayout. The preference is written
                // before the fragment check, so an unset fragment throws after the mode has
                // changed.
                if (AppPreferences.getLayoutDisplayMode() == 0) {
                    AppPreferences.setLayoutDisplayMode(1);
                    SwipeRefreshListFragment<ContentModel> fragment = activity.fragment;
                    if (fragment == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("fragment");
                        throw null;
                    }
                    fragment.applyStoredLayoutAndSave();
                } else {
                    AppPreferences.setLayoutDisplayMode(0);
                    SwipeRefreshListFragment<ContentModel> fragment = activity.fragment;
                    if (fragment == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("fragment");
                        throw null;
                    }
                    fragment.applyStoredLayout();
                }
                activity.updateFilterIcon();
                break;
            }
            case 1: {
                FilterViewHolder holder = (FilterViewHolder) owner;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                View contentView = holder.itemView;
                if (contentView != null) {
                    // Nothing happens if rbFree is absent. performClick runs that button's own
                    // listener as a tap would.
                    View button = (RadioButton) contentView.findViewById(R.id.rbFree);
                    if (button != null) {
                        button.performClick();
                    }
                }
                break;
            }
            case 2:
                // Type 2 does no work beyond a null check of the holder, which throws
                // NullPointerException when the holder is null.
                Intrinsics.checkNotNullParameter((BookViewHolder) owner, "this$0");
                break;
            case 3: {
                BookDetailFragment fragment = (BookDetailFragment) owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ContentModel content = fragment.getContent();
                // Without content, the click is ignored; a null creator (writer) id is sent as "".
                if (content != null) {
                    FollowingViewModel followingVm = fragment.relatedVm;
                    // An uninitialized relatedVm throws UninitializedPropertyAccessException,
                    // reported under the name followingVm.
                    if (followingVm == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("followingVm");
                        throw null;
                    }
                    String creatorId = content.getCreatorId();
                    String id = creatorId == null ? "" : creatorId;
                    String creatorName = content.getAuthorName();
                    // follow receives the id as its third argument and null for the other four.
                    followingVm.follow(null, null, id, null, null);
                }
                break;
            }
            default:
                ((PodcastDetailsActivity) owner).onListButtonClick();
                break;
        }
    }

    public ToggleClickListener(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    /**
     * Builds a type 2 listener owned by the given holder.
     */
    public ToggleClickListener(BookViewHolder bookViewHolder, ContentModel contentModel) {
        this(2, bookViewHolder);
    }
}
