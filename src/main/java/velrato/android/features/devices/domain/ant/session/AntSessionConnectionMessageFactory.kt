/*
 * Assembles an OpenConnectionMessage for an ANT heart rate session. The caller supplies the
 * product id, device name and optional address. The factory adds the member id from userDetails, a
 * session id taken from the current time, the ANT session type key and an empty trainer name.
 */
package velrato.android.features.devices.domain.ant.session

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.domain.api.heartrate.jsonmodel.OpenConnectionMessage
import velrato.android.features.heartrate.domain.model.HeartRateSessionState

import javax.inject.Inject

/**
 * Factory that creates the open connection messages for ANT session participants.
 */
class AntSessionConnectionMessageFactory @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * Creates an [OpenConnectionMessage] for an ANT connection.
     */
    fun createOpenConnectionMessage(productId: Int, deviceName: String, deviceAddress: String?): OpenConnectionMessage {
        val memberId: Int = userDetails.getMemberId().toInt()
        // Seconds from Timestamp are narrowed to Int, so two messages created within the same
        // second share a session id.
        val sessionId: Int = Timestamp.currentSeconds().toInt()
        val type = HeartRateSessionState.Content.Type.ANT_SESSION.key

        return OpenConnectionMessage(
                productId = productId,
                memberId = memberId,
                trainerName = "",
                deviceName = deviceName,
                macAddress = deviceAddress,
                sessionId = sessionId,
                type = type
        )
    }

}
