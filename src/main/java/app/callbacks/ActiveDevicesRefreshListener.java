/*
 * Reloads the active-devices list on a pull-to-refresh: the host is cast to ActiveDevicesActivity,
 * its view model's loading flag is set to true, and an ActiveDeviceFetcher job is launched on the
 * IO dispatcher in that view model's scope.
 */
package app.callbacks;

import androidx.lifecycle.ViewModelKt;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseActivity;
import kotlin.jvm.internal.Intrinsics;
import app.devices.ActiveDeviceFetcher;
import app.devices.ActiveDevicesViewModel;

import kotlinx.coroutines.Dispatchers;
import coroutines.CoroutineLauncher;

import th.or.evtetix.tkread.features.devices.ActiveDevicesActivity;

public final class ActiveDevicesRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final BaseActivity host;

    public ActiveDevicesRefreshListener(BaseActivity anyHost) {
        this.host = anyHost;
    }

    @Override
    public void onRefresh() {
        final ActiveDevicesViewModel vm;

        ActiveDevicesActivity delegate = (ActiveDevicesActivity)this.host;

        vm = delegate.activeDevicesVm;
        // A refresh before the view model is assigned throws instead of fetching.
        if (vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activeDevicesVm");
            throw null;
        }
        // Set before the launch, so the flag is already true when the job starts.
        vm.getLoading().setValue(true);

        CoroutineLauncher.launch(ViewModelKt.getViewModelScope(vm), Dispatchers.getIO(), new ActiveDeviceFetcher(vm, null), 2);
    }
}
