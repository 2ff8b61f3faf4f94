/*
 * Handles the pull-to-refresh gesture on the notification screen by asking the activity's
 * notification view model to load notifications again, unless a load is already in progress.
 */
package app.notification;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.internal.Intrinsics;

import th.or.evtetix.tkread.features.notification.NotificationActivity;

public final class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final Object owner;

    public SwipeRefreshListener(Object obj) {
        this.owner = obj;
    }


    @Override
    public void onRefresh() {
        // The owner must be a NotificationActivity whose notificationVm is already set; otherwise
        // the cast or the check below throws.
        NotificationViewModel viewModel = ((NotificationActivity) this.owner).notificationVm;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("notificationVm");
            throw null;
        }
        // Ignores the pull while loading
        if (Intrinsics.areEqual(viewModel.isLoading().getValue(), Boolean.TRUE)) {
            return;
        }
        viewModel.getNotification();
    }
}
