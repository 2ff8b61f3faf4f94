package app.refresh

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.history2.HistoryFragment

/** Pull-to-refresh of the rental history reloads its first page. */
class HistoryRefreshListener(private val fragment: HistoryFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.historyVm.listLicensesHistory()
    }
}
