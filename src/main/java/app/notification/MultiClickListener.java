package app.notification;

import app.callbacks.ViewStateHandler;

import app.content.BookViewHolder;

import app.content.adapter.ContentAdapter;

import app.content.model.ContentModel;

import app.databinding.ItemNotificationBinding;

import app.model2.FollowedModel;

import app.followed.ui.PublisherViewHolder;

import app.listener.FilterActionListener;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.H_2;

import c8.O_2;

import app.library.details.ContentDetailsViewModel;

import app.model2.NotificationResponse;

import th.or.evtetix.tkread.features.notification.NotificationActivity;

public final class MultiClickListener implements View.OnClickListener {

    public final int kind;
    public final Object extra;
    public final Object data;
    public final Object owner;

    /**
     * Argument order is owner, data, extra, and their types depend on kind. 0 takes a binding,
     * holder and notification. 1 takes a book holder, content and cover. Any other kind takes an
     * item, a publisher holder and a String.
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
                ItemNotificationBinding binding = (ItemNotificationBinding) this.owner;
                NotificationViewHolder holder = (NotificationViewHolder) this.data;
                NotificationResponse.Notification2 item = (NotificationResponse.Notification2) this.extra;
                // A null content id gives the name "details-null".
                String transitionName = "details-" + item.getContentId();
                View container = binding.container;
                // The name is set before the container is handed to OpenDetailsCallback.
                container.setTransitionName(transitionName);
                // The position is captured at click time and passed on with the container.
                int position = holder.c();
                NotificationActivity activity = holder.listener;
                NotificationViewModel viewModel = activity.notificationVm;
                if (viewModel == null) {
                    T7.j_2.l("notificationVm");
                    throw null;
                }
                String type = item.getType();
                String uid = item.getNotificationUid();
                // The read task is launched before the details load and runs regardless of their
                // outcome.
                c8.e_2.b(H_2.a(viewModel), O_2.b, new ReadNotificationTask(type, uid, null), 2);
                ContentDetailsViewModel detailsVm = activity.contentDetailsVm;
                if (detailsVm == null) {
                    T7.j_2.l("contentDetailsVm");
                    throw null;
                }
                String contentId = item.getContentId();
                T7.j_2.c(contentId);
                String contentType = item.getContentType();
                T7.j_2.c(contentType);
                detailsVm.loadDetails(contentId, contentType, new OpenDetailsCallback(activity, container, position));
                return;
            }
            case 1 : {
                BookViewHolder holder = (BookViewHolder) this.owner;
                ImageView cover = (ImageView) this.extra;
                ContentAdapter.Listener listener = holder.clickListener;
                if (listener != null) {
                    ViewStateHandler handler = new ViewStateHandler(1, cover);
                    // The cover is wrapped in a ViewStateHandler of kind 1; nothing happens when
                    // the listener is null.
                    listener.onItemClick((ContentModel) this.data, true, handler);
                }
                return;
            }
            default: {
                FollowedModel.Item item = (FollowedModel.Item) this.owner;
                PublisherViewHolder holder = (PublisherViewHolder) this.data;
                String value = (String) this.extra;
                // Only the exact type "subcategory" opens a subcategory with its parent id; any
                // other type, including null, opens as a category.
                boolean isSubcategory = T7.j_2.a(item.getType(), "subcategory");
                FilterActionListener listener = holder.listener;
                if (isSubcategory) {
                    if (listener != null) {
                        listener.openSubcategory(item.getParentId(), item.getId(), value, item.getName());
                    }
                } else if (listener != null) {
                    listener.openCategory(item.getId(), value, item.getName());
                }
                return;
            }
        }

    }

}
