package app.notification;

import androidx.lifecycle.H_2;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c8.O_2;

import th.or.evtetix.tkread.features.notification.NotificationActivity;

public final class SwipeRefreshListener implements SwipeRefreshLayout.f_2 {

    public final Object owner;

    public SwipeRefreshListener(Object obj) {
        this.owner = obj;
    }


    @Override
    public void b() {
        NotificationViewModel viewModel = ((NotificationActivity) this.owner).notificationVm;
        // A missing view model throws, so no refresh starts.
        if (viewModel == null) {
            T7.j_2.l("notificationVm");
            throw null;
        }
        // Ignores the pull while loading
        if (T7.j_2.a(viewModel.loading.d(), Boolean.TRUE)) {
            return;
        }
        c8.e_2.b(H_2.a(viewModel), O_2.b, new RefreshTask(viewModel, null), 2);
    }
}
