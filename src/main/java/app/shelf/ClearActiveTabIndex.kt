package app.shelf

/**
 * Resets the view model's selected tab to the first one, index 0.
 */
fun clearActiveTabIndex(viewModel: MemberShelfViewModel) {
    viewModel.selectedTab.value = 0
}
