/*
 * Publishes the login statistic response body, which may be null, into syncStatus by setting its
 * value directly, so the caller runs it on Dispatchers.Main.
 */
package app.shelf

import app.model2.StatisticLoginAddResponse
import app.retrofit.ApiResponse

class StatisticLoginAddSuccessTask(private val viewModel: MemberShelfViewModel, private val response: ApiResponse<StatisticLoginAddResponse>) {
    operator fun invoke() {
        viewModel.syncStatus.value = response.body
    }
}
