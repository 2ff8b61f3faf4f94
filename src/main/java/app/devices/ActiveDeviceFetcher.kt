/*
 * Fetches the active device list and publishes it to the view model. A successful body, a parsed
 * error body or an exception message ends up in one Resource, which the finally block sets on the
 * main dispatcher while clearing the loading flag.
 */
package app.devices

import app.image.createService
import app.image.parseFromReader
import app.model2.ActiveDevices
import app.session.Resource
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ActiveDeviceFetcher(private val viewModel: ActiveDevicesViewModel) : suspend (CoroutineScope) -> Unit {

    /** The form the pull-to-refresh listener launches; the continuation is unused. */
    constructor(viewModel: ActiveDevicesViewModel, continuation: Continuation<Unit>?) : this(viewModel)

    /**
     * The scope argument is ignored, so both call forms send the same request.
     */
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend operator fun invoke() {
        var result: Resource<ActiveDevices> = Resource()
        try {
            createService().getActiveDevices().also {
                if (it.isSuccessful) {
                    result = it.body()!!
                } else {
                    it.errorBody()?.run {
                        // If the error body does not parse, result stays the empty Resource.
                        parseFromReader<ActiveDevices>(charStream())?.also { token -> result = token }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            result.message = e.message
        } finally {
            // LiveData.value may only be set on the main thread.
            withContext(Dispatchers.Main) {
                viewModel.activeDevices.also {
                    it.value = result
                }
                viewModel.loading.value = false
            }
        }
    }

}
