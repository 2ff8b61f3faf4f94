/*
 * One click listener class serves three row types, and kind decides how the untyped owner, data
 * and extra fields are cast. Kind 0 opens a notification: it marks the notification read through
 * the activity's notification view model, then asks the content details view model for the item's
 * details, with a callback holding the activity, the row container and the row position. Kind 1
 * marks a book item checked through its holder's click listener and passes a handler built around
 * the cover image. Any other kind applies a filter for a followed item through the publisher
 * holder's listener.
 */
package app.notification;

import app.callbacks.ViewStateHandler;

import app.content.BookViewHolder;

import app.filter.SwipeRefreshListFragment;

import app.content.model.ContentModel;

import viewbinding2.NotificationItemBinding;

import app.model2.FollowedModel;

import app.followed.ui.PublisherViewHolder;

import app.listener.FilterActionListener;

import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

import app.library.details.ContentDetailsViewModel;

import app.model2.NotificationResponse;

import th.or.evtetix.tkread.features.notification.NotificationActivity;

public final class MultiClickListener implements View.OnClickListener {

    public final int kind;
    public final Object extra;
    public final Object data;
    public final Object owner;

    /**
     * Callers must pass the objects in the order the chosen kind casts them; a mismatch throws
     * ClassCastException only when the view is clicked.
     */
    public MultiClickListener(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.owner = obj;
        this.data = obj2;
        this.extra = obj3;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind){
            case 0 : {
                NotificationItemBinding binding = (NotificationItemBinding) this.owner;
                NotificationViewHolder holder = (NotificationViewHolder) this.data;
                NotificationResponse.Notification2 item = (NotificationResponse.Notification2) this.extra;
                // For example, content id 42 gives the transition name "details-42", which ties
                // the container's name to the item's content.
                String transitionName = "details-" + item.getContentId();
                View container = binding.container;
                // The name is set before the container is handed to NotificationItemAction.
                container.setTransitionName(transitionName);
                // The position is read at click time, so it gives the row's current place in the
                // adapter.
                int position = holder.getBindingAdapterPosition();
                NotificationActivity activity = holder.listener;
                NotificationViewModel viewModel = activity.notificationVm;
                // A null view model throws UninitializedPropertyAccessException naming the field,
                // so the activity must set notificationVm before any row is clicked.
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("notificationVm");
                    throw null;
                }
                String type = item.getType();
                String uid = item.getNotificationUid();
                viewModel.readNotification(type, uid);
                ContentDetailsViewModel detailsVm = activity.contentDetailsVm;
                if (detailsVm == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("contentDetailsVm");
                    throw null;
                }
                String contentId = item.getContentId();
                // A notification that reaches this point must have a content id and a content
                // type; a null value makes checkNotNull throw NullPointerException.
                Intrinsics.checkNotNull(contentId);
                String contentType = item.getContentType();
                Intrinsics.checkNotNull(contentType);
                detailsVm.getDetailsForTask(contentId, contentType, new NotificationItemAction(activity, container, position));
                return;
            }
            case 1 : {
                BookViewHolder holder = (BookViewHolder) this.owner;
                ImageView cover = (ImageView) this.extra;
                SwipeRefreshListFragment.Listener listener = holder.getClickListener();
                if (listener != null) {
                    ViewStateHandler handler = new ViewStateHandler(1, cover);
                    listener.setItemChecked((ContentModel) this.data, true, handler);
                }
                return;
            }
            default: {
                FollowedModel.Follow item = (FollowedModel.Follow) this.owner;
                PublisherViewHolder holder = (PublisherViewHolder) this.data;
                String value = (String) this.extra;
                // A followed item of type "subcategory" also reports its parent id, through
                // onFilterFour; every other type reports only its own id, through onFilterSecond.
                boolean isSubcategory = Intrinsics.areEqual(item.getType(), "subcategory");
                FilterActionListener listener = holder.getListener();
                if (isSubcategory) {
                    if (listener != null) {
                        listener.onFilterFour(item.getParentId(), item.getId(), value, item.getName());
                    }
                } else if (listener != null) {
                    listener.onFilterSecond(item.getId(), value, item.getName());
                }
                return;
            }
        }

    }

}
