/*
 * Holds per-device state for one ANT session participant: its opening message, the heart rates
 * collected and the time of the last one, and a status that starts ACTIVE.
 */
package velrato.android.features.devices.domain.ant.session

import velrato.android.coaching.domain.model.clubmemberdevice.ClubMemberDevice
import velrato.android.features.devices.domain.api.heartrate.jsonmodel.OpenConnectionMessage
import velrato.android.features.heartrate.domain.model.HeartRate

class AntSessionDeviceParticipant(
    val deviceId: String,
    val clubMemberDevice: ClubMemberDevice?,
    val connectionMessage: OpenConnectionMessage
) {
    val heartRates: MutableList<HeartRate> = ArrayList()
    var lastHeartRateTime: Long? = null
    var deviceStatus: Status = Status.ACTIVE
    /**
     * Evaluated once at construction: true when clubMemberDevice is null or its userId is null.
     */
    val hasNoMemberId: Boolean = clubMemberDevice?.userId == null

    enum class Status {
        ACTIVE,
        DISCONNECTED,
        DISCONNECTED_REMOVED
    }
}
