/*
 * Stores a user id, asks a Navigator hosted by a plain activity to open the fitpoints explanation,
 * and builds the screen from the intent the host recorded. It then compares the shown explanation
 * with its string resource. Finally it clicks the connect button and expects the next started
 * activity to be the connection overview.
 */
package velrato.android.virtuagym.presentation.screen.fitpointsexplanation

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.virtuagym.client.android.R

/** How fitpoints are earned, with a button that leads to the device connections. */
@RunWith(RobolectricTestRunner::class)
class FitpointsExplanationActivityTest {

    @Test
    fun explanationShowsAndItsButtonOpensTheConnections() {
        // Stores user id 7 under the user-id key before any screen is built.
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = caller }.openFitpointsExplanation()
        val next = shadowOf(caller).nextStartedActivity

        val screen = Robolectric.buildActivity(FitpointsExplanationActivity::class.java, next).setup().get()
        // Compared with the resource string rather than with a literal, so the assertion follows
        // whatever the resource holds.
        assertEquals(screen.getString(R.string.fitpoints_explanation_text), screen.findViewById<TextView>(R.id.fitpoints_explanation_text)!!.text.toString())
        screen.findViewById<Button>(R.id.connect_device_button)!!.performClick()
        assertEquals(ConnectionOverviewActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
