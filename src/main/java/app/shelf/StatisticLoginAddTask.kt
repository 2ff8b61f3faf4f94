/*
 * Calls the store API's statisticLoginAdd, then switches to the main dispatcher to publish the
 * response. Whether the call succeeds or throws, it also clears the loading flag there. Errors are
 * printed, not rethrown.
 */
package app.shelf

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StatisticLoginAddTask(private val viewModel: MemberShelfViewModel) {
    suspend operator fun invoke() {
        try {
            val response = ApiClient.storeApi().statisticLoginAdd()
            withContext(Dispatchers.Main) {
                StatisticLoginAddSuccessTask(viewModel, response)()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            // Runs on both paths, so the loading indicator cannot stay on after a failed request.
            withContext(Dispatchers.Main) {
                StatisticLoginAddFinishTask(viewModel)()
            }
        }
    }
}
