/*
 * When the map is ready, stores it on the card's presenter and draws the item already stored
 * there.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.location

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

class ClubLocationMapCallback(private val card: ClubLocationCard) : OnMapReadyCallback {

    override fun onMapReady(googleMap: GoogleMap) {
        // This must come before showLocation, which does nothing while map is null.
        card.presenter.map = googleMap
        card.presenter.showLocation(card.presenter.item)
    }
}
