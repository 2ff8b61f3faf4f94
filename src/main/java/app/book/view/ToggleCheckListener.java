/*
 * Reports each check change of a row's compound button to the holder's listener together with the
 * row's content item.
 */
package app.book.view;

import android.widget.CompoundButton;

import app.content.model.ContentModel;
import app.filter.BooleanIgnoringLambda;
import app.filter.SwipeRefreshListFragment;

public final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
   public final ContentViewHolder owner;
   public final ContentModel item;

   public ToggleCheckListener(ContentViewHolder owner, ContentModel item) {
      this.owner = owner;
      this.item = item;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      // With no null check, a null owner throws NullPointerException here; a null listener just
      // drops the change.
      SwipeRefreshListFragment.Listener listener = this.owner.listener;
      if (listener != null) {
         listener.setItemChecked(this.item, checked, BooleanIgnoringLambda.instance);
      }

   }
}
