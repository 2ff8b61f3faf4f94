/*
 * Writes the passed value into lastSyncTime; the caller runs it on the main dispatcher.
 */
package app.shelf

class StoreAudiobookCountTask(private val viewModel: MemberShelfViewModel, private val timestamp: Long) {
    operator fun invoke() {
        viewModel.lastSyncTime.value = timestamp
    }
}
