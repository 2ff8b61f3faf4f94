package app.search2;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;

public final class ClickDelegateListener implements View.OnClickListener {
    public final CategoryViewHolder owner;

    public ClickDelegateListener(CategoryViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CategoryViewHolder holder = this.owner;
        Intrinsics.checkNotNullParameter(holder, "this$0");
        // Replays this click on holder.itemView, running whatever click listener that view has.
        holder.itemView.performClick();
    }
}
