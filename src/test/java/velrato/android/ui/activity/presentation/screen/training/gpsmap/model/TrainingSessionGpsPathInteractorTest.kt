/*
 * Gives TrainingSessionGpsPathInteractor.createGpsPathPoints a start point, four stored points one
 * second apart moving north, and an optional list of pauses. It then checks the running duration
 * and distance on each returned path point.
 */
package velrato.android.ui.activity.presentation.screen.training.gpsmap.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrainingSessionGpsPathInteractorTest {

    /**
     * Absolute start position; the stored points are offsets from it.
     */
    private val start = """{"lat":52.0,"lng":4.0,"alt":0.0}"""

    // Offsets are stored scaled by 100000: 100 is 0.001 degrees of latitude, about 111 m.
    private val points = """[{"lat":0,"lng":0,"alt":0,"ts":1000},{"lat":100,"lng":0,"alt":0,"ts":2000},""" +
        """{"lat":200,"lng":0,"alt":0,"ts":3000},{"lat":300,"lng":0,"alt":0,"ts":4000}]"""

    @Test
    fun pointsAroundAPauseAddNeitherDurationNorDistance() {
        // The pause from 2500 to 3500 covers only the point stamped 3000.
        val path = TrainingSessionGpsPathInteractor.createGpsPathPoints(start, points, """[{"ts_start":2500,"ts_end":3500}]""")

        assertEquals(4, path.size)
        assertFalse(path[1].duringPause)
        assertEquals(2000L, path[1].duration)
        assertEquals(111.0, path[1].distance, 1.0)
        // The third point lies in the pause, the fourth follows a paused point.
        assertTrue(path[2].duringPause)
        assertTrue(path[3].duringPause)
        assertEquals(2000L, path[3].duration)
        // path[3] keeps path[1]'s 2000 ms and about 111 m, so neither of the later steps adds
        // anything.
        assertEquals(path[1].distance, path[3].distance, 0.0)
    }

    @Test
    fun withoutPausesThePathAddsUp() {
        val path = TrainingSessionGpsPathInteractor.createGpsPathPoints(start, points, null)

        assertEquals(4000L, path.last().duration)
        // Three steps of about 111 m make about 333 m, with a 2 m margin.
        assertEquals(333.0, path.last().distance, 2.0)
    }

    @Test
    fun withoutAStartPointThereIsNoPath() {
        assertTrue(TrainingSessionGpsPathInteractor.createGpsPathPoints(null, points, null).isEmpty())
    }
}
