/*
 * Writes the passed value into totalSize; StoreBookLicensesTask runs it on the main dispatcher.
 */
package app.shelf

class StoreBookCountTask(private val viewModel: MemberShelfViewModel, private val timestamp: Long) {
    operator fun invoke() {
        viewModel.totalSize.value = timestamp
    }
}
