package app.devices

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model2.ActiveDevices
import app.session.Resource
import app.session.StatusResponse

/**
 * Holds the state shared by ActiveDeviceFetcher and DeviceRemover.
 */
internal class ActiveDevicesViewModel(token: String) : ViewModel() {

    val loading = MutableLiveData<Boolean>()
    val removeResult = MutableLiveData<StatusResponse>()
    val removeMessage = MutableLiveData<String>()
    val activeDevices = MutableLiveData<Resource<ActiveDevices>>()

    /**
     * Starts false so observers see no loading before a request.
     */
    init { loading.value = false; MutableLiveData<String>().value = token }

    /** Removes the device with this token; message is the id that leaves the list on success. */
    suspend fun removeDevice(deviceId: String, message: String) = DeviceRemover(deviceId, this, message)()
}
