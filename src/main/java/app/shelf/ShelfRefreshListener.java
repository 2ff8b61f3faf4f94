/*
 * Forwards the shelf screen's swipe-to-refresh gesture to the fragment's view model, which starts
 * a license sync.
 */
package app.shelf;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ShelfRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final MemberShelfFragment shelf;

    public ShelfRefreshListener(MemberShelfFragment shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void onRefresh() {
        MemberShelfFragment fragment = this.shelf;
        // The view model is read from the fragment at each refresh, not stored at construction.
        MemberShelfViewModel vm = fragment.viewModel;
        vm.syncLicenses();
    }
}
