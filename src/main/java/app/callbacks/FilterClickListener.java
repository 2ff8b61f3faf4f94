/*
 * Dispatches clicks by type. It opens the sorting sheet for a search or content list screen,
 * clicks the rent-able radio button in a filter row, toggles a book description between collapsed
 * and expanded, or forwards to the podcast screen's menu action. The sorting sheet gets its
 * calling activity through act and the sort key through its arguments. It is shown under the tag
 * dialog-filter on that activity's fragment manager.
 */
package app.callbacks;

import th.or.evtetix.tkread.R;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import viewbinding2.MainScreenBinding;
import app.library.details2.BookDetailFragment;
import app.filter.FilterViewHolder;
import kotlin.jvm.internal.Intrinsics;
import app.sorting.SortingDialogFragment;
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity;
import th.or.evtetix.tkread.features.main.ContentListActivity;
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity;

/**
 * Types 0, 1 and 2 expect FilteredSearchResultActivity, FilterViewHolder and BookDetailFragment;
 * any other value expects PodcastDetailsActivity.
 * Type 0 also takes ContentListActivity, which passes its own sortType.
 */
public final class FilterClickListener implements View.OnClickListener {
    public final int type;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        Object owner = this.owner;
        switch (type) {
            case 0: {
                // ContentListActivity opens the same sheet with its current sortType.
                if (owner instanceof ContentListActivity) {
                    ContentListActivity list = (ContentListActivity) owner;
                    SortingDialogFragment sheet = new SortingDialogFragment();
                    sheet.act = list;
                    Bundle args = new Bundle();
                    args.putString("arg_sort_type", list.sortType);
                    sheet.setArguments(args);
                    sheet.show(list.getSupportFragmentManager(), "dialog-filter");
                    break;
                }
                FilteredSearchResultActivity activity = (FilteredSearchResultActivity) owner;
                SortingDialogFragment dialog = new SortingDialogFragment();
                dialog.act = activity;
                Bundle bundle = new Bundle();
                // The search screen stores null under arg_sort_type instead of a current sort,
                // unlike the ContentListActivity path above.
                bundle.putString("arg_sort_type", null);
                dialog.setArguments(bundle);
                dialog.show(activity.getSupportFragmentManager(), "dialog-filter");
                break;
            }
            case 1: {
                FilterViewHolder holder = (FilterViewHolder) owner;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                View contentView = holder.itemView;
                // If itemView or rbRentAble is null the click does nothing. performClick runs the
                // button's own click handling as a tap would.
                if (contentView != null) {
                    View button = (RadioButton) contentView.findViewById(R.id.rbRentAble);
                    if (button != null) {
                        button.performClick();
                    }
                }
                break;
            }
            case 2: {
                BookDetailFragment fragment = (BookDetailFragment) owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // checkNotNull throws NullPointerException when getBinding returns null, so this
                // click must only arrive while the binding exists.
                MainScreenBinding binding = fragment.getBinding();
                Intrinsics.checkNotNull(binding);
                TextView description = binding.note3;
                int maxLines = description.getMaxLines();
                // Toggle between the collapsed (3 lines) and the expanded description
                int lines = Integer.MAX_VALUE;
                // Integer.MAX_VALUE marks the expanded state. A description showing all lines
                // drops to 3 and the button shows read_more. Any other limit, such as 3, rises to
                // MAX_VALUE and the button shows read_less.
                if (maxLines == Integer.MAX_VALUE) {
                    MainScreenBinding current = fragment.getBinding();
                    Intrinsics.checkNotNull(current);
                    String string = description.getResources().getString(R.string.read_more);
                    current.fourthButton.setText(string);
                    lines = 3;
                } else {
                    MainScreenBinding current = fragment.getBinding();
                    Intrinsics.checkNotNull(current);
                    String string = description.getResources().getString(R.string.read_less);
                    current.fourthButton.setText(string);
                }
                description.setMaxLines(lines);
                MainScreenBinding current = fragment.getBinding();
                Intrinsics.checkNotNull(current);
                // A delayed transition on root animates the layout change from the new line limit
                // instead of letting it jump.
                TransitionManager.beginDelayedTransition(current.root);
                break;
            }
            // Every type other than 0, 1 and 2 goes to PodcastDetailsActivity, so no type value is
            // left unhandled.
            default:
                ((PodcastDetailsActivity) owner).onMenuButtonClick();
                break;
        }
    }

    public FilterClickListener(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }
}
