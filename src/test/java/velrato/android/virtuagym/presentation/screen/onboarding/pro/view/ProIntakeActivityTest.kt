package velrato.android.virtuagym.presentation.screen.onboarding.pro.view

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.virtuagym.client.android.R

/**
 * After the intake a member without Pro gets the Pro offer (Navigator.openProIntake, a new task): it shows
 * Pro's features, and closing it goes on to the home.
 */
@RunWith(RobolectricTestRunner::class)
class ProIntakeActivityTest {

    @Test
    fun theOfferShowsProsFeaturesAndClosingItOpensTheHome() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        shadowOf(start).nextStartedActivity // the home
        start.navigator.openProIntake()
        val next = shadowOf(start).nextStartedActivity
        assertEquals(ProIntakeActivity::class.java.name, next.component?.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        val intake = Robolectric.buildActivity(ProIntakeActivity::class.java, next).setup().get()
        with(intake.binding) {
            assertEquals(intake.getString(R.string.feature_power_your_way), proTitle.text.toString())
            assertEquals(intake.getString(R.string.feature_1_subtext, intake.getString(R.string.base_connections)), feature1Text.text.toString())
            clearButton.performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HomeActivity::class.java.name, shadowOf(intake).nextStartedActivity.component?.className)
        assertTrue(intake.isFinishing)
    }
}
