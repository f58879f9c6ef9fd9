/*
 * Opens a FitnessBaseActivity, injects it, and asks its navigator for the image viewer on index 1
 * of two image paths. The viewer is built from the started intent and drawn repeatedly until the
 * mock server records a request for the second image. The server answers every request with 404
 * and only records its path. So the test checks which image was asked for, not that it was shown.
 */
package velrato.android.virtuagym.presentation.screen.imagedetail

import android.graphics.Bitmap
import android.graphics.Canvas
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.serverOn

/** The navigator opens the image viewer on the chosen one of a post's images, which it fetches from the platform. */
@RunWith(RobolectricTestRunner::class)
class ImageViewerActivityTest {

    /**
     * A CopyOnWriteArrayList is used because the server adds paths on its own thread while the
     * test reads them on the main thread.
     */
    private val asked = java.util.concurrent.CopyOnWriteArrayList<String>()

    private val server = serverOn(80) { asked.add(it.path!!); MockResponse().setResponseCode(404) }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theViewerOpensOnTheChosenImage() {
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        Injector.activityComponent(home).inject(home)
        // Index 1 chooses the second path, so only second.jpg should be fetched.
        home.navigator.openImageViewer(1, listOf("/images/first.jpg", "/images/second.jpg"))
        val next = shadowOf(home).nextStartedActivity
        assertEquals(ImageViewerActivity::class.java.name, next?.component?.className)

        val screen = Robolectric.buildActivity(ImageViewerActivity::class.java, next).setup().get().window.decorView
        // The image is asked for once the screen is drawn, as a device draws it.
        repeat(200) {
            if (asked.none { "second.jpg" in it }) {
                ShadowLooper.idleMainLooper()
                screen.draw(Canvas(Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)))
                Thread.sleep(20)
            }
        }
        assertTrue(asked.toString(), asked.any { it.endsWith("/images/second.jpg") })
        // No request for the first image shows the viewer loads only the chosen one.
        assertTrue(asked.toString(), asked.none { "first.jpg" in it })
    }
}
