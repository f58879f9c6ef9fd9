package velrato.android.virtuagym.presentation.screen.club.finder.view.clustering

import com.google.android.gms.maps.model.LatLng

/** An item that the club finder map groups into clusters by its position. */
interface ClusterItem {
    val position: LatLng
}
