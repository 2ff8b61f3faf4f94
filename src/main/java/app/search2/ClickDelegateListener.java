package app.search2;

import android.view.View;

public final class ClickDelegateListener implements View.OnClickListener {
    public final CategoryViewHolder owner;

    public ClickDelegateListener(CategoryViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CategoryViewHolder holder = this.owner;
        T7.j_2.f(holder, "this$0");
        // Replays this click on holder.a, running whatever click listener that view has.
        holder.a.performClick();
    }
}
