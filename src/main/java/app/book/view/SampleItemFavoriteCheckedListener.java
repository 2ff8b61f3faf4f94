/*
 * Passes check changes of a sample item's toggle to the holder's Listener through setItemChecked,
 * together with the ContentModel stored when this object was constructed and the new checked
 * state.
 */
package app.book.view;

import kotlin.jvm.internal.Intrinsics;
import android.widget.CompoundButton;

import app.content.model.ContentModel;
import app.filter.BooleanIgnoringLambda;
import app.filter.SwipeRefreshListFragment.Listener;

/**
 * Reports the new checked state with the shared BooleanIgnoringLambda instance. With no listener,
 * the change is not reported.
 */
public final class SampleItemFavoriteCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final ContentViewHolder owner;

    public final ContentModel data;

    public SampleItemFavoriteCheckedListener(ContentViewHolder bookViewHolder, ContentModel contentModel) {
        this.owner = bookViewHolder;
        this.data = contentModel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ContentViewHolder owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // The listener comes from owner each time, so one set after this object was created is
        // still reached.
        Listener listener = owner.listener;
        if (listener != null) {
            BooleanIgnoringLambda booleanIgnoringLambda = BooleanIgnoringLambda.instance;
            // The CompoundButton is not handed over; the reported item is data as captured at
            // construction, not read back from the view.
            listener.setItemChecked(data, isChecked, booleanIgnoringLambda);
        }
    }
}
