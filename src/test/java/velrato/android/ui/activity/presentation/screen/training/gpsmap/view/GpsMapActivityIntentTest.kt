package velrato.android.ui.activity.presentation.screen.training.gpsmap.view

import android.graphics.Insets
import android.view.ViewGroup
import android.view.WindowInsets
import com.google.android.gms.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPathPoint
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPoint
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.testdata.TrainingData

/** The route map as the workout-completed card opens it: it starts with the path and keeps its back arrow clear of the status bar. */
@RunWith(RobolectricTestRunner::class)
class GpsMapActivityIntentTest {

    @After
    fun tearDown() = closeWindows()

    @Test
    fun theWorkoutCompletedMapOpensTheRouteMapWithItsPathAndDistancePoints() {
        val path = arrayListOf(
            GpsPathPoint(GpsPoint(52.0, 4.0, 0.0, 1000L), 0.0, 0L, false),
            GpsPathPoint(GpsPoint(52.001, 4.0, 0.0, 2000L), 111.0, 1000L, true)
        )
        val intent = GpsMapActivity.newInstance(RuntimeEnvironment.getApplication(), path, listOf(LatLng(52.0005, 4.0)))

        assertEquals(GpsMapActivity::class.java.name, intent.component?.className)
        // Read back as onCreate reads them.
        @Suppress("UNCHECKED_CAST")
        val readPath = (intent.getSerializableExtra(GpsMapActivity.EXTRA_GPS_PATH) as Array<GpsPathPoint>).toList()
        @Suppress("UNCHECKED_CAST")
        val readDistancePoints = (intent.getSerializableExtra(GpsMapActivity.EXTRA_DISTANCE_POINTS) as Array<GpsPoint>)
            .map { LatLng(it.latitude, it.longitude) }
        assertEquals(path, readPath)
        assertEquals(listOf(LatLng(52.0005, 4.0)), readDistancePoints)

        val map = Robolectric.buildActivity(GpsMapActivity::class.java, intent).setup().get()
        TrainingData.settle()
        // The window hands its insets on, as on a device with a status bar.
        map.binding.root.dispatchApplyWindowInsets(WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 63, 0, 0)).build())
        assertEquals(63, (map.binding.backArrowButton.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
    }
}
