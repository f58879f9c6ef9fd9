/*
 * Checks two parts of the club finder map. The first test feeds synthetic touch gestures into a
 * DragAndTapGestureDetector wired to the footer's listener, and counts what reaches the two
 * ClubFinderBus streams. A tap posts to one stream, an upward drag posts to the other, and a
 * downward drag posts to neither. The second test runs the clustering algorithm at two zoom
 * levels, then again after removing an item by index.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.os.SystemClock
import android.view.MotionEvent
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.presentation.screen.club.finder.view.clustering.ClusterItem
import velrato.android.virtuagym.presentation.screen.club.finder.view.clustering.ClusterManager
import velrato.android.virtuagym.presentation.screen.club.finder.view.footer.ClubFinderFooterGestureListener

class ClubFinderTestApp : VelratoAppBase()

/** The club finder map: the footer tells a tap from a drag up, and nearby clubs share a cluster. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClubFinderTestApp::class)
class ClubFinderMapTest {

    /**
     * Turns a list of y values into one gesture at x = 100. The first value becomes DOWN, the last
     * becomes UP and any in between become MOVE, so two equal values make a tap. With a single
     * value, index 0 matches the first branch, so only a DOWN is sent.
     */
    private fun touch(detector: DragAndTapGestureDetector, vararg ys: Float) {
        val down = SystemClock.uptimeMillis()
        ys.forEachIndexed { i, y ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                ys.size - 1 -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            // Every event shares the same down time, and each one is stamped 20 ms after the one
            // before it.
            detector.onTouchEvent(MotionEvent.obtain(down, down + i * 20L, action, 100f, y, 0))
        }
    }

    @Test
    fun footerTapOpensAndDragUpPostsItsOwnEvent() {
        val taps = ArrayList<Any>()
        val drags = ArrayList<Any>()
        // Both streams are recorded into lists, and the subscriptions are dropped at the end so
        // the lists stop receiving events.
        val s1 = ClubFinderBus.sOnFooterSingleTapUp.subscribe { taps.add(it) }
        val s2 = ClubFinderBus.sOnFooterDraggedUp.subscribe { drags.add(it) }
        val detector = DragAndTapGestureDetector(RuntimeEnvironment.getApplication(), ClubFinderFooterGestureListener())

        touch(detector, 500f, 500f)
        assertEquals(1 to 0, taps.size to drags.size)

        // The finger moves up the screen: a drag, not a tap.
        touch(detector, 500f, 400f, 200f, 200f)
        assertEquals(1 to 1, taps.size to drags.size)

        // Dragging down is neither.
        touch(detector, 200f, 300f, 500f, 500f)
        assertEquals(1 to 1, taps.size to drags.size)
        s1.unsubscribe()
        s2.unsubscribe()
    }

    private class Item(override val position: LatLng) : ClusterItem

    @Test
    fun nearbyClubsClusterWhenZoomedOutAndSplitWhenZoomedIn() {
        val algorithm = ClusterManager.Algorithm<Item>()
        // The two Amsterdam points lie about 0.025° of longitude apart, while Berlin lies more
        // than 8° further east.
        val amsterdam = Item(LatLng(52.370, 4.895))
        val amsterdamWest = Item(LatLng(52.372, 4.870))
        val berlin = Item(LatLng(52.520, 13.405))
        algorithm.addItems(listOf(amsterdam, amsterdamWest, berlin))

        // At zoom 5 the two Amsterdam items share one cluster and Berlin stands alone, giving
        // sizes {2, 1}. At zoom 16 all three items stand apart.
        val far = algorithm.getClusters(5f)
        assertEquals(setOf(2, 1), far.map { it.size }.toSet())
        assertEquals(3, algorithm.getClusters(16f).size)

        // Items are removed by their index in the finder's list of visible markers.
        algorithm.removeItem(1)
        // Index 1 is amsterdamWest in the order added, so amsterdam and berlin are left as two
        // single clusters.
        assertEquals(listOf(1, 1), algorithm.getClusters(5f).map { it.size })
    }
}
