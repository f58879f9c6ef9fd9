/*
 * Checks that the navigator starts the video screen with the video id as an extra. It also checks
 * that the screen, built from that intent under Robolectric, shows the no-connection toast.
 */
package velrato.android.virtuagym.presentation.screen.youtube

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.virtuagym.client.android.R

/** An exercise's video as the navigator opens it; offline the screen says so instead of loading the player. */
@RunWith(RobolectricTestRunner::class)
class YoutubeVideoActivityTest {

    @Test
    fun offlineTheVideoScreenSaysThereIsNoConnection() {
        // Stores 7 as the current user id before the home is built.
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        Injector.activityComponent(home).inject(home)

        // The start is recorded on the home's shadow instead of launching anything, so the intent
        // can be read back.
        home.navigator.openYoutubeVideo("dQw4w9WgXcQ")
        val next = shadowOf(home).nextStartedActivity
        // The id arrives unchanged under the screen's own extra key.
        assertEquals("dQw4w9WgXcQ", next.getStringExtra(YoutubeVideoActivity.EXTRA_VIDEO_ID))
        val video = Robolectric.buildActivity(YoutubeVideoActivity::class.java, next).setup().get()
        // The latest toast must be the app's no-connection string, read from the screen's
        // resources.
        assertEquals(video.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast())
    }
}
