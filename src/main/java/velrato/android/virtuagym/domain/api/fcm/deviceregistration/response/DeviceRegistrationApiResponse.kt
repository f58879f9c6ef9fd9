package velrato.android.virtuagym.domain.api.fcm.deviceregistration.response

/** The server's answer to a registration: the guid under which it keeps the device. */
class DeviceRegistrationApiResponse {
    var guid: String? = null
}
