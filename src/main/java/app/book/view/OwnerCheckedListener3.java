package app.book.view;

import android.widget.CompoundButton;

import app.content.model.ContentModel;
import app.filter.BooleanIgnoringLambda;
import app.filter.SwipeRefreshListFragment.Listener;

/**
 * Reports the new checked state with the shared BooleanIgnoringLambda instance. With no listener,
 * the change is not reported.
 */
public final class OwnerCheckedListener3 implements CompoundButton.OnCheckedChangeListener {

    public final BookViewHolder owner;

    public final ContentModel data;

    public OwnerCheckedListener3(BookViewHolder bookViewHolder, ContentModel contentModel) {
        this.owner = bookViewHolder;
        this.data = contentModel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        BookViewHolder owner = this.owner;
        T7.j_2.f(owner, "this$0");
        Listener listener = owner.listener;
        if (listener != null) {
            BooleanIgnoringLambda booleanIgnoringLambda = BooleanIgnoringLambda.instance;
            listener.setItemChecked(data, isChecked, booleanIgnoringLambda);
        }
    }
}
