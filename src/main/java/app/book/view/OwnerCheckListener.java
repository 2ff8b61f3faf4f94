/*
 * Forwards check changes of one row's compound button to its holder's listener, paired with the
 * row's content item fixed at construction.
 */
package app.book.view;

import kotlin.jvm.internal.Intrinsics;
import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;
import app.content.model.ContentModel;
import app.filter.BooleanIgnoringLambda;
import app.filter.SwipeRefreshListFragment;

public final class OwnerCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ContentViewHolder owner;
    public final ContentModel item;

    public OwnerCheckListener(ContentViewHolder owner, ContentModel contentModel) {
        this.owner = owner;
        this.item = contentModel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        ContentViewHolder bookViewHolder = this.owner;
        // Fails fast if the holder is null; a null listener instead drops the change silently, so
        // toggles made before a listener is attached are lost.
        Intrinsics.checkNotNullParameter(bookViewHolder, "this$0");
        SwipeRefreshListFragment.Listener listener = bookViewHolder.listener;
        if (listener != null) {
            listener.setItemChecked(this.item, checked, BooleanIgnoringLambda.instance);
        }
    }
}
