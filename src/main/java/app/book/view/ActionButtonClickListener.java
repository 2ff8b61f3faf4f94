/*
 * Click handler whose action depends on kind. Kind 0 reports the banner of a
 * BannerOverviewFragment to that fragment's listener as a deleted item. Any other kind replays the
 * click on a ToggleButton.
 */
package app.book.view;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.ToggleButton;

import app.content.model.ContentModel;
import app.filter.SwipeRefreshListFragment.Listener;

public final class ActionButtonClickListener implements View.OnClickListener {

    /**
     * 0 selects the banner branch and every other value selects the toggle branch, so target must
     * have the type that kind expects or the cast in onClick throws.
     */
    public final int kind;

    public final Object target;

    public ActionButtonClickListener(int i2, Object obj) {
        this.kind = i2;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BannerOverviewFragment fragment = (BannerOverviewFragment) this.target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ContentModel contentModel = fragment.banner;
                // The call is made only when the fragment has both a banner and a listener;
                // otherwise the click does nothing.
                if (contentModel != null) {
                    Listener listener = fragment.listener;
                    if (listener != null) {
                        listener.onItemDeleted(contentModel);
                        return;
                    }
                    return;
                }
                return;
            default:
                ToggleButton toggle = (ToggleButton) this.target;
                // A null toggle turns the click into a no-op.
                if (toggle != null) {
                    toggle.performClick();
                }
                return;
        }
    }
}
