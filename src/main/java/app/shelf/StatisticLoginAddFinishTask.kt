/*
 * Clears the view model's loading flag; StatisticLoginAddTask runs it on the main dispatcher.
 */
package app.shelf

class StatisticLoginAddFinishTask(private val viewModel: MemberShelfViewModel) {
    operator fun invoke() {
        viewModel.isLoading.value = false
    }
}
