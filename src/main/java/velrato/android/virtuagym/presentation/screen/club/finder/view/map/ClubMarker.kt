/*
 * Adapts a club to a clustering item whose position comes from the club's GPS coordinates, also
 * exposing its id and name.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.map

import com.google.android.gms.maps.model.LatLng
import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel
import velrato.android.virtuagym.presentation.screen.club.finder.view.clustering.ClusterItem

class ClubMarker(val club: ClubV1JsonModel) : ClusterItem {
    override val position: LatLng
    val clubId: Long = club.clubId
    val clubName: String? = club.name

    init {
        // Fails with a NullPointerException when the club has no gpsLocation.
        position = LatLng(club.gpsLocation!!.lat.toDouble(), club.gpsLocation!!.lng.toDouble())
    }
}
