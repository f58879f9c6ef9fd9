package velrato.android.coaching.domain.api.clubmemberdevice.requester

import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.model.clubmemberdevice.ClubMemberDevice
import velrato.android.common.data.api.requester.ApiRequester
import javax.inject.Inject

/** Finds the club member who wears a device, by the device's id. */
class ClubMemberDeviceRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var coachApiClient: CoachApiClient

    /** Null when the club knows no member for the device or the request fails. */
    suspend fun getClubMemberDevice(clubId: Long, deviceId: String): ClubMemberDevice? {
        val response = runCatching { coachApiClient.getClubMemberDeviceApi().get(clubId, deviceId) }.getOrNull()
        return response?.takeIf { it.isSuccessful }?.body()?.let { ClubMemberDevice(it) }
    }
}
