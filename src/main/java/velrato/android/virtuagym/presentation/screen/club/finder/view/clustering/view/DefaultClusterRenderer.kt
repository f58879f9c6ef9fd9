package velrato.android.virtuagym.presentation.screen.club.finder.view.clustering.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import velrato.android.virtuagym.presentation.screen.club.finder.view.clustering.Cluster
import velrato.android.virtuagym.presentation.screen.club.finder.view.clustering.ClusterItem
import velrato.android.virtuagym.presentation.screen.club.finder.view.clustering.ClusterManager
import velrato.virtuagym.client.android.R

/**
 * Puts the clusters on the map: a cluster of fewer than [MIN_CLUSTER_SIZE] items shows a marker
 * for each item, a larger one a single marker titled with its size. The markers are drawn again
 * on the main thread each time the clusters change.
 */
class DefaultClusterRenderer(private val context: Context, private val map: GoogleMap) {

    class MarkerCache {
        val markerToItem = HashMap<Marker, ClusterItem>()
    }

    val markerItemCache = MarkerCache()
    val markerToCluster = HashMap<Marker, Cluster<ClusterItem>>()

    var clusterItemClickListener: ClusterManager.OnClusterItemClickListener<ClusterItem>? = null
    var clusterClickListener: ClusterManager.OnClusterClickListener<ClusterItem>? = null

    /** [clusterItemClickListener] as the club finder sets it, for its own item type. */
    @Suppress("UNCHECKED_CAST")
    var onClusterItemClickListener: ClusterManager.OnClusterItemClickListener<out ClusterItem>?
        get() = clusterItemClickListener
        set(value) {
            clusterItemClickListener = value as ClusterManager.OnClusterItemClickListener<ClusterItem>?
        }

    /** [clusterClickListener] as the club finder sets it, for its own item type. */
    @Suppress("UNCHECKED_CAST")
    var onClusterClickListener: ClusterManager.OnClusterClickListener<out ClusterItem>?
        get() = clusterClickListener
        set(value) {
            clusterClickListener = value as ClusterManager.OnClusterClickListener<ClusterItem>?
        }

    private var selectedPosition: LatLng? = null
    private var pendingClusters: Set<Cluster<out ClusterItem>> = emptySet()
    private val viewModifier = ViewModifier()

    /** The item marker at this position keeps the selected icon when the markers are drawn again. */
    fun setSelectedMarker(marker: Marker) {
        selectedPosition = marker.position
    }

    fun onClustersChanged(clusters: Set<Cluster<out ClusterItem>>) {
        pendingClusters = clusters
        viewModifier.post(ViewModifierRunnable(viewModifier))
    }

    @Suppress("UNCHECKED_CAST")
    private fun render() {
        markerItemCache.markerToItem.keys.forEach { it.remove() }
        markerToCluster.keys.forEach { it.remove() }
        markerItemCache.markerToItem.clear()
        markerToCluster.clear()
        for (cluster in pendingClusters) {
            if (cluster.size < MIN_CLUSTER_SIZE) {
                for (item in cluster.items) {
                    val icon = if (item.position == selectedPosition) R.drawable.icon_map_marker_selected else R.drawable.icon_map_marker
                    val marker = map.addMarker(MarkerOptions().position(item.position).icon(BitmapDescriptorFactory.fromResource(icon))) ?: continue
                    markerItemCache.markerToItem[marker] = item
                }
            } else {
                val marker = map.addMarker(MarkerOptions().position(cluster.position).title(cluster.size.toString())) ?: continue
                markerToCluster[marker] = cluster as Cluster<ClusterItem>
            }
        }
    }

    inner class ViewModifier : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) render()
        }
    }

    companion object {
        const val MIN_CLUSTER_SIZE = 4
    }
}
