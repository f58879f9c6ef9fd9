package velrato.android.virtuagym.domain.api.fcm.deviceregistration.requester

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.model.fcm.deviceregistration.DeviceRegistration
import velrato.android.virtuagym.domain.model.fcm.deviceregistration.DeviceRegistrationMapper
import javax.inject.Inject

/** Registers the device's push token on the server for the logged-in user. */
class DeviceRegistrationRequester @Inject constructor() {

    @Inject
    lateinit var deviceRegistrationMapper: DeviceRegistrationMapper

    @Inject
    lateinit var fitnessApiClient: FitnessApiClient

    /** The registration as the server keeps it; an HTTP error is thrown. */
    suspend fun register(token: String): DeviceRegistration {
        val body = deviceRegistrationMapper.toRequestBody(token, VelratoAppBase.instance.packageName)
        val response = fitnessApiClient.getDeviceRegistrationApi().register(body)
        val answer = response.body()
        if (!response.isSuccessful || answer == null) {
            throw V0ApiRepository.VirtuagymApiException(response.message(), response.code())
        }
        return deviceRegistrationMapper.fromResponse(token, answer)
    }
}
