package velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity

/**
 * A member of a club that has its own app and limits the devices: the home sends the member to the
 * guard; with the guard skipped the member stays home.
 */
@RunWith(RobolectricTestRunner::class)
class LimitedDevicesGuardActivityTest {

    @Before
    fun clubWithItsOwnApp() {
        // The home draws endless animations: frames are stepped by hand, or idling never ends.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean("feature.enable_limited_devices_login", true)
        VelratoAppBase.prefs.setString("primary_club.android_application_id", "com.example.club.app")
    }

    private fun homeOpens(): List<Intent> {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        return generateSequence { shadowOf(home).nextStartedActivity }.toList()
    }

    @Test
    fun theHomeSendsTheMemberOfAClubWithItsOwnAppToTheGuard() {
        assertEquals(1, homeOpens().count { it.component?.className == LimitedDevicesGuardActivity::class.java.name })
    }

    @Test
    fun aSkippedGuardLeavesTheMemberHome() {
        VelratoAppBase.prefs.setBoolean("dev.skip_limited_devices_guard", true)
        assertEquals(0, homeOpens().count { it.component?.className == LimitedDevicesGuardActivity::class.java.name })
    }
}
