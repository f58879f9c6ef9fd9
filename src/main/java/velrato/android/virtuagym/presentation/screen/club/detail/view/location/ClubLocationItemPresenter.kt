/*
 * Keeps the card's view, its current item and the map once ready, and draws a location.
 * showLocation clears the map, moves the camera to the item's coordinates and adds one marker
 * carrying the club name and address. Both map steps are skipped while map is null, so a call made
 * before the map is ready changes nothing.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.location

import android.os.RemoteException
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.RuntimeRemoteException
import velrato.virtuagym.client.android.R
import javax.inject.Inject

class ClubLocationItemPresenter @Inject constructor() {

    var map: GoogleMap? = null
    lateinit var view: View
    lateinit var item: ClubLocationItem

    interface View {
        fun showAddress(clubAddress: String)

        fun loadMap()
    }

    fun showLocation(item: ClubLocationItem) {
        // The first value of the pair is used as latitude and the second as longitude.
        val coordinates = LatLng(item.coordinates.first, item.coordinates.second)
        // Clearing first leaves only one marker when another item is shown on the same map.
        map?.clear()
        map?.let {
            val update = try {
                CameraUpdateFactory.newLatLng(coordinates)
            } catch (e: RemoteException) {
                // Rethrows the checked RemoteException wrapped in the maps library's runtime
                // exception, so it reaches the caller unchecked.
                throw RuntimeRemoteException(e)
            }
            it.moveCamera(update)
        }

        map?.let {
            val markerOptions = MarkerOptions().apply {
                position(coordinates)
                icon(BitmapDescriptorFactory.fromResource(
                    R.drawable.vg_map_marker_blue_s
                ))
                snippet(item.clubAddress)
                title(item.clubName)
            }
            it.addMarker(markerOptions)
        }
    }
}
