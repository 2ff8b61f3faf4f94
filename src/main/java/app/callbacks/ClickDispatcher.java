/*
 * Handles clicks for four screens, chosen by the type given at construction, and casts owner to
 * whatever that case expects. Type 0 triggers back on FilteredSearchResultActivity. Type 1 opens
 * the category spinner of a FilterViewHolder. Type 2 triggers back on the activity hosting a
 * BookDetailFragment. Any other value opens the category of the content shown in
 * PodcastDetailsActivity. A mismatched owner fails with ClassCastException on click, not at
 * construction.
 */
package app.callbacks;

import android.view.View;
import android.widget.Spinner;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import app.category.CategoryViewModel;
import app.library.details2.BookDetailFragment;
import app.filter.FilterViewHolder;
import kotlin.jvm.internal.Intrinsics;
import app.content.model.ContentModel;
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity;
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity;

public final class ClickDispatcher implements View.OnClickListener {
    public final int type;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        Object owner = this.owner;
        switch (type) {
            case 0: {
                ComponentActivity activity = (FilteredSearchResultActivity) owner;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            }
            case 1: {
                FilterViewHolder holder = (FilterViewHolder) owner;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Spinner spinner = holder.getCategorySpinner();
                if (spinner != null) {
                    spinner.performClick();
                }
                break;
            }
            case 2: {
                Fragment fragment = (BookDetailFragment) owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // requireActivity throws IllegalStateException when the fragment is not attached
                // to an activity.
                fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                break;
            }
            default: {
                PodcastDetailsActivity activity = (PodcastDetailsActivity) owner;
                CategoryViewModel categoryVm = activity.categoryVm;
                if (categoryVm == null) {
                    // An unset categoryVm makes the click throw
                    // UninitializedPropertyAccessException instead of doing nothing, so the throw
                    // null after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("categoryVm");
                    throw null;
                }
                ContentModel content = activity.content;
                String subCategoryName = "";
                String categoryId;
                // A null content or a missing field becomes an empty string, so openCategory
                // always gets non-null text. For example, content with categoryId "12" and no
                // subcategory name passes ("audioBook", "12", its name, "").
                if (content == null || (categoryId = content.getCategoryId()) == null) {
                    categoryId = "";
                }
                ContentModel content1 = activity.content;
                String categoryName;
                if (content1 == null || (categoryName = content1.getCategoryName()) == null) {
                    categoryName = "";
                }
                ContentModel content2 = activity.content;
                if (content2 != null) {
                    String value = content2.getSubcategoryName();
                    if (value != null) {
                        subCategoryName = value;
                    }
                }
                // The content type sent is always "audioBook", whatever the content is.
                categoryVm.openCategory("audioBook", categoryId, categoryName, subCategoryName);
                break;
            }
        }
    }

    public ClickDispatcher(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }
}
