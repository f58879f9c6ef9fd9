package velrato.android.virtuagym.presentation.screen.club.finder.view.clustering

import com.google.android.gms.maps.model.LatLng

/** Items shown as one marker at [position], the mean of their positions. */
class Cluster<T : ClusterItem>(val position: LatLng, val items: List<T>) {
    val size: Int get() = items.size
}
