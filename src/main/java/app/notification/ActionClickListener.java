/*
 * Handles the delete action on one of two kinds of list row, chosen by which constructor built the
 * listener. Kind 0 holds a notification row holder and its notification item, and a click opens a
 * confirmation dialog for deleting that notification by type and uid. Kind 1 holds a book row
 * holder and its content item, and a click reports the item as deleted to the holder's click
 * listener. The constructors store the holder in owner and the item in data, and onClick casts
 * them back according to kind.
 */
package app.notification;

import app.content.BookViewHolder;

import app.filter.SwipeRefreshListFragment;

import app.content.model.ContentModel;

import app.model2.NotificationResponse;

import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.helpers.AppDialogs;

import th.or.evtetix.tkread.features.notification.NotificationActivity;

public final class ActionClickListener implements View.OnClickListener {

    public final int kind;
    public final Parcelable data;
    /**
     * Both kinds of holder must be RecyclerView.ViewHolder subclasses to fit this field.
     */
    public final RecyclerView.ViewHolder owner;

    public ActionClickListener(NotificationViewHolder notificationViewHolder, NotificationResponse.Notification2 notification, String str) {
        this.kind = 0;
        this.owner = notificationViewHolder;
        this.data = notification;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind){
            case 0 :
                NotificationViewHolder notificationViewHolder = (NotificationViewHolder) this.owner;
                NotificationResponse.Notification2 notificationitem = (NotificationResponse.Notification2) this.data;
                String type = notificationitem.getType();
                String uid = notificationitem.getNotificationUid();
                NotificationActivity activity = notificationViewHolder.listener;
                // Without both a type and a uid the notification cannot be identified, so the
                // click does nothing.
                if (type != null && uid != null) {
                    AppDialogs.showConfirmDialog(activity, false, new DeleteNotificationAction(activity, type, uid));
                }
                return;
            // Any kind other than 0 is treated as a book row; of the two constructors, only the
            // second sets a kind other than 0.
            default: BookViewHolder bookViewHolder = (BookViewHolder) this.owner;
                ContentModel contentModel = (ContentModel) this.data;
                SwipeRefreshListFragment.Listener listener = bookViewHolder.getClickListener();
                if (listener != null) {
                    listener.onItemDeleted(contentModel);
                    return;
                }
                return;
        }

    }
    public ActionClickListener(BookViewHolder bookViewHolder, ContentModel contentModel) {
        this.kind = 1;
        this.owner = bookViewHolder;
        this.data = contentModel;
    }

}
