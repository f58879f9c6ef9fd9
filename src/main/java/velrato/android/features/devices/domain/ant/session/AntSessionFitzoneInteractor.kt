package velrato.android.features.devices.domain.ant.session

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.coaching.domain.api.clubmemberdevice.requester.ClubMemberDeviceRequester
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.domain.api.fitzone.socket.FitzoneSocketInteractor
import velrato.android.features.heartrate.domain.model.HeartRate
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Runs the coach's ANT session: the heart rates that the straps in the room send through the
 * ANT hub are kept per strap, shared live with the club's Fitzone, and stored per member when the
 * session finishes.
 */
class AntSessionFitzoneInteractor @Inject constructor() {

    @Inject lateinit var antSessionConnectionMessageFactory: AntSessionConnectionMessageFactory
    @Inject lateinit var antSessionSaveInteractor: AntSessionSaveInteractor
    @Inject lateinit var clubMemberDeviceRequester: ClubMemberDeviceRequester
    @Inject lateinit var durationFormatter: DurationFormatter
    @Inject lateinit var fitzoneSocketInteractor: FitzoneSocketInteractor
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var userDetails: UserDetails

    val participants = LinkedHashMap<String, AntSessionDeviceParticipant>()

    var startTime: Timestamp? = null
        private set

    private var activityDefinitionId: Long = 0

    val isActive: Boolean get() = startTime != null

    /** Starts the clock and opens the zone's Fitzone socket in the coach's name. */
    fun startSession(zoneId: String, activityDefinitionId: Long, listener: FitzoneSocketInteractor.Listener) {
        this.activityDefinitionId = activityDefinitionId
        participants.clear()
        startTime = Timestamp.now()
        val message = antSessionConnectionMessageFactory.createOpenConnectionMessage(ANT_PRODUCT_ID, ANT_HUB_NAME, null)
        fitzoneSocketInteractor.connect(zoneId, message, listener)
    }

    /**
     * One reading of one strap. A strap seen for the first time is looked up in the club, so the
     * reading counts for the member wearing it. Readings while no session runs are dropped.
     */
    suspend fun onHeartRate(deviceId: String, bpm: Int, timestamp: Timestamp = Timestamp.now()) {
        if (!isActive || bpm <= 0) return
        val participant = participants[deviceId] ?: run {
            val device = clubMemberDeviceRequester.getClubMemberDevice(userDetails.getClubId(), deviceId)
            val message = antSessionConnectionMessageFactory.createOpenConnectionMessage(ANT_PRODUCT_ID, device?.name ?: deviceId, deviceId)
            AntSessionDeviceParticipant(deviceId, device, message).also { participants[deviceId] = it }
        }
        participant.heartRates.add(HeartRate(bpm, timestamp))
        participant.lastHeartRateTime = timestamp.toMillis()
        participant.deviceStatus = AntSessionDeviceParticipant.Status.ACTIVE
        fitzoneSocketInteractor.sendHeartRate(bpm, timestamp.toMillis() / 1000)
    }

    /** Straps silent for longer than the timeout count as disconnected. */
    fun markSilentDevices(now: Long = System.currentTimeMillis()) {
        participants.values.forEach {
            val last = it.lastHeartRateTime
            if (it.deviceStatus == AntSessionDeviceParticipant.Status.ACTIVE && last != null && now - last > DISCONNECT_TIMEOUT_MS) {
                it.deviceStatus = AntSessionDeviceParticipant.Status.DISCONNECTED
            }
        }
    }

    fun activeParticipantCount(): Int = participants.values.count { it.deviceStatus == AntSessionDeviceParticipant.Status.ACTIVE }

    fun formattedDuration(now: Long = System.currentTimeMillis()): String {
        val start = startTime ?: return durationFormatter.format(0L)
        return durationFormatter.format(Duration(now - start.toMillis(), TimeUnit.MILLISECONDS))
    }

    /**
     * Ends the session; unless cancelled, each member's part is stored. Returns the stored
     * activities.
     */
    suspend fun finishSession(cancelled: Boolean): List<Activity> {
        val start = startTime ?: return emptyList()
        startTime = null
        fitzoneSocketInteractor.finish(cancelled)
        if (cancelled) return emptyList()
        val end = Timestamp.now()
        return participants.values.mapNotNull { antSessionSaveInteractor.save(it, activityDefinitionId, start, end) }
    }

    companion object {
        /** The ANT+ device profile of heart rate straps. */
        const val ANT_PRODUCT_ID = 120
        const val ANT_HUB_NAME = "ANT+ hub"
        const val DISCONNECT_TIMEOUT_MS = 30_000L
    }
}
