package velrato.android.virtuagym.domain.api.fcm.deviceregistration.requestbody

/** Registers the device's push token for the logged-in user. */
class DeviceRegistrationRequestBody(
    val token: String,
    val platform: String,
    val app_id: String?
)
