/*
 * Handles two click behaviours chosen by kind: applying a CategoryItem through a BookViewHolder's
 * click listener, or swapping an icon and flipping a shared Ref.BooleanRef. The Object fields hold
 * different classes per kind.
 */
package app.content;

import th.or.evtetix.tkread.R;
import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import app.filter.SwipeRefreshListFragment;
import app.model.CategoryItem;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int $kind;
    public final Object extra;
    public final Object target;

    /**
     * The first argument is stored in target and the third in extra, so kind 0 needs (holder, 0,
     * data) and other kinds need (flag, kind, icon); otherwise the casts in onClick throw
     * ClassCastException.
     */
    public MultiActionClickListener(Object extra, int kind, Object target) {
        this.$kind = kind;
        this.target = extra;
        this.extra = target;
    }

    // Kind 0 applies the data item; any other kind toggles the icon image.
    @Override
    public final void onClick(View v) {
        switch ($kind) {
            case 0: {
                BookViewHolder owner = (BookViewHolder)target;
                CategoryItem data = (CategoryItem)extra;
                
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(data, "$data");

                SwipeRefreshListFragment.Listener listener = owner.clickListener;
                if (listener != null) {
                    listener.onFiltersApplied(data);
                }
                break;
            }
            default: {
                Ref.BooleanRef isClicked = (Ref.BooleanRef)target;
                ImageView responseIcon = (ImageView)extra;
                
                Intrinsics.checkNotNullParameter(isClicked, "$isClicked");

                // The icon reflects the flag before it flips: false shows the unchecked icon and
                // becomes true, so the next click shows the checked icon.
                if (isClicked.element) {
                    responseIcon.setImageResource(R.drawable.ic_toggle_checked);
                } else {
                    responseIcon.setImageResource(R.drawable.ic_toggle_unchecked);
                }

                isClicked.element = !isClicked.element;
                break;
            }
        }
    }
}
