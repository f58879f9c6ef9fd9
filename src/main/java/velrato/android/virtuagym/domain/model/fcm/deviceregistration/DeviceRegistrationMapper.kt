/*
 * Builds the device registration request from an FCM token, and turns the server's answer into a
 * DeviceRegistration that pairs the same token with the returned guid.
 */
package velrato.android.virtuagym.domain.model.fcm.deviceregistration

import velrato.android.common.data.Mapper
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.requestbody.DeviceRegistrationRequestBody
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.response.DeviceRegistrationApiResponse
import javax.inject.Inject

/** Maps the device registration to the registration request and back from its answer. */
class DeviceRegistrationMapper @Inject constructor() : Mapper() {

    /**
     * The platform is always sent as "android"; appId may be null.
     */
    fun toRequestBody(token: String, appId: String?) = DeviceRegistrationRequestBody(token, "android", appId)

    /**
     * The token comes from the caller, and only the guid is taken from the response.
     */
    fun fromResponse(token: String, response: DeviceRegistrationApiResponse) = DeviceRegistration(token, response.guid)
}
