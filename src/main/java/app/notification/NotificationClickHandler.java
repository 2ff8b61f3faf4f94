/*
 * Click handler whose behaviour depends on the constructor used. When it is built from the
 * notification activity (kind 0), a click opens a confirmation dialog whose action runs on the
 * activity's view model. When it is built from a book holder (kind 1), a click does nothing.
 */
package app.notification;

import app.content.BookViewHolder;

import app.content.model.ContentModel;

import app.ui.helpers.AppDialogs;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import app.model2.NotificationResponse;

import th.or.evtetix.tkread.features.notification.NotificationActivity;

public final class NotificationClickHandler implements View.OnClickListener {

    public final int kind;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0 :
                NotificationActivity notificationActivity = (NotificationActivity) this.owner;
                NotificationResponse.NotificationData data = notificationActivity.getNotificationData();
                List<NotificationResponse.Notification2> notifications;
                List items;
                // Null entries are dropped first, so a list that holds only nulls counts as empty
                // and shows no dialog; missing notification data or a missing list is handled the
                // same way.
                if (data != null && (notifications = data.getNotification()) != null) {
                    items = CollectionsKt.toMutableList((Iterable) CollectionsKt.filterNotNull((Iterable) notifications));
                } else {
                    items = new ArrayList<>();
                }
                // Only asks for confirmation when there is something to act on
                if (!items.isEmpty()) {
                    AppDialogs.showConfirmDialog(notificationActivity, true, new VmRefreshAction(notificationActivity));
                }
                return;
            default:
                return;
        }

    }

    public NotificationClickHandler(BookViewHolder bookViewHolder, ContentModel contentModel) {
        this.kind = 1;
        this.owner = bookViewHolder;
    }
    public NotificationClickHandler(NotificationActivity notificationActivity) {
        this.kind = 0;
        this.owner = notificationActivity;
    }
}
