/*
 * Routes taps on map markers to the click listeners held by the given renderer. The `kind` value
 * picks the lookup: 0 treats the marker as a single item found through `markerItemCache`, and any
 * other value treats it as a cluster found through `markerToCluster`. A marker missing from its
 * map, or a missing listener, returns false.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.clustering.view

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

internal class ClusterMarkerClickListener(private val renderer: DefaultClusterRenderer, private val kind: Int) : GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    override fun onMarkerClick(marker: Marker): Boolean {
        when (kind) {
            0 -> {
                val item = renderer.markerItemCache.markerToItem[marker] ?: return false
                val listener = renderer.clusterItemClickListener ?: return false
                listener.onClusterItemClick(item, marker)
                // Returning false even after notifying the listener lets the map go on with its
                // default marker behaviour.
                return false
            }
            else -> {
                val cluster = renderer.markerToCluster[marker] ?: return false
                val listener = renderer.clusterClickListener ?: return false
                listener.onClusterClick(cluster)
                // Returning true consumes the click, so the map skips its default behaviour for
                // cluster markers.
                return true
            }
        }
    }

    override fun onInfoWindowClick(marker: Marker) {
        when (kind) {
            0 -> {
                renderer.markerItemCache.markerToItem[marker]
            }
            else -> {
            }
        }
    }
}
