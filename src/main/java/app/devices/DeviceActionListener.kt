package app.devices

/**
 * Receives remove requests for a listed device.
 */
internal interface DeviceActionListener {

    /**
     * Removes a device.
     * @param deviceId The identifier of the device.
     * @param memberId The identifier of the member.
     * @param message The message.
     * */
    fun onDeviceRemove(deviceId: String?, memberId: String?, message: String?)

}
