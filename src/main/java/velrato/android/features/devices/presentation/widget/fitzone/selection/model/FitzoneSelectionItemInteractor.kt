package velrato.android.features.devices.presentation.widget.fitzone.selection.model

import velrato.android.common.domain.UserDetails
import velrato.android.features.devices.domain.api.fitzone.zones.requester.FitzoneZoneRequester
import javax.inject.Inject

/** The zones offered in the Fitzone selection: those of the given club, else of the user's club. */
class FitzoneSelectionItemInteractor @Inject constructor() {

    @Inject lateinit var fitzoneZoneRequester: FitzoneZoneRequester
    @Inject lateinit var userDetails: UserDetails

    suspend fun getZoneItems(clubId: Long?): List<ZoneItem> =
        fitzoneZoneRequester.getZones(clubId ?: userDetails.getClubId())
}
