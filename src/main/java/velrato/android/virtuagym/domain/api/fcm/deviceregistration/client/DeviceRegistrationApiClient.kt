package velrato.android.virtuagym.domain.api.fcm.deviceregistration.client

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.PUT
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.requestbody.DeviceRegistrationRequestBody
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.response.DeviceRegistrationApiResponse

/** The push registration of this device for the logged-in user, v0 API. */
interface DeviceRegistrationApiClient {

    @PUT("user/current/device")
    suspend fun register(@Body body: DeviceRegistrationRequestBody): Response<DeviceRegistrationApiResponse>
}
