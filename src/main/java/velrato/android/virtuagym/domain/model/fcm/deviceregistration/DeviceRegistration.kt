package velrato.android.virtuagym.domain.model.fcm.deviceregistration

/**
 * The device's push registration: the FCM token, and the guid under which the server registered
 * it (null until the device registration sync has sent the token).
 */
data class DeviceRegistration(
    var token: String?,
    var remoteGuid: String?
)
