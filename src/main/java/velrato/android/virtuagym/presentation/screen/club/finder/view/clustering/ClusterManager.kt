package velrato.android.virtuagym.presentation.screen.club.finder.view.clustering

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import velrato.android.virtuagym.presentation.screen.club.finder.view.clustering.view.ClusterMarkerClickListener
import velrato.android.virtuagym.presentation.screen.club.finder.view.clustering.view.DefaultClusterRenderer
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.math.PI
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin

/**
 * Groups the map's items into clusters for the current zoom and hands them to the renderer. The
 * map registers it as its camera and marker click listener.
 */
open class ClusterManager<T : ClusterItem>(context: Context, private val map: GoogleMap) :
    GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    interface OnClusterItemClickListener<T : ClusterItem> {
        fun onClusterItemClick(item: T, marker: Marker)
    }

    interface OnClusterClickListener<T : ClusterItem> {
        fun onClusterClick(cluster: Cluster<T>)
    }

    /** Writers of [algorithm] hold the write lock; [cluster] reads under the read lock. */
    val algorithmLock = ReentrantReadWriteLock()
    val algorithm = Algorithm<T>()
    val renderer = DefaultClusterRenderer(context, map)

    private var clusteredZoom = -1f

    /** Clusters the items again for the map's zoom and renders the result. */
    fun cluster() {
        val zoom = map.cameraPosition.zoom
        algorithmLock.readLock().lock()
        val clusters = try {
            algorithm.getClusters(zoom)
        } finally {
            algorithmLock.readLock().unlock()
        }
        clusteredZoom = zoom
        renderer.onClustersChanged(clusters)
    }

    /** A zoom change needs new clusters; a plain move keeps them. */
    override fun onCameraChange(cameraPosition: CameraPosition) {
        if (cameraPosition.zoom != clusteredZoom) cluster()
    }

    override fun onMarkerClick(marker: Marker): Boolean =
        ClusterMarkerClickListener(renderer, if (renderer.markerItemCache.markerToItem.containsKey(marker)) 0 else 1)
            .onMarkerClick(marker)

    override fun onInfoWindowClick(marker: Marker) = ClusterMarkerClickListener(renderer, 0).onInfoWindowClick(marker)

    /**
     * Items that fall into one grid cell of [GRID_SIZE] screen pixels at the given zoom form one
     * cluster. The items keep their insertion order, so an index names the same item as in the
     * caller's list.
     */
    class Algorithm<T : ClusterItem> {
        val items = ArrayList<T>()

        fun addItems(newItems: Collection<T>) {
            items.addAll(newItems)
        }

        fun removeItem(index: Int) {
            items.removeAt(index)
        }

        fun getClusters(zoom: Float): Set<Cluster<T>> {
            // The world is 256 * 2^zoom pixels wide; positions are projected to [0, 1] like the map.
            val cellSize = GRID_SIZE / (256.0 * 2.0.pow(zoom.toDouble()))
            val cells = LinkedHashMap<Pair<Long, Long>, MutableList<T>>()
            for (item in items) {
                val x = (item.position.longitude + 180.0) / 360.0
                val sinLat = sin(Math.toRadians(item.position.latitude))
                val y = 0.5 - ln((1 + sinLat) / (1 - sinLat)) / (4 * PI)
                cells.getOrPut(Pair(floor(x / cellSize).toLong(), floor(y / cellSize).toLong())) { ArrayList() }.add(item)
            }
            return cells.values.mapTo(LinkedHashSet()) { members ->
                Cluster(LatLng(members.map { it.position.latitude }.average(), members.map { it.position.longitude }.average()), members)
            }
        }
    }

    companion object {
        const val GRID_SIZE = 100.0
    }
}
