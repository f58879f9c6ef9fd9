/*
 * A Robolectric test that opens the external connections screen through Navigator and finds the
 * Google Fit row the RecyclerView draws. It taps connect and confirms the disclosure dialog. No
 * Google account holds the fitness scopes, so the screen starts Google's sign-in for a result and
 * does not enable the link. The looper is idled twice: after launch, so the rows exist, and after
 * the positive button, so the sign-in request has been started before it is read.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.presenter

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import velrato.android.common.VelratoAppBase
import velrato.virtuagym.client.android.R
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model.GoogleFitConnectionListItem

/** The external connections list offers Google Fit; connecting asks the Google account for the fitness scopes. */
@RunWith(RobolectricTestRunner::class)
class GoogleFitConnectionOverviewPresenterTest {

    @Test
    fun connectingGoogleFitShowsTheDisclosureAndAsksGoogleForTheFitnessScopes() {
        // Logs in user id 7 before the screen is built.
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val app = RuntimeEnvironment.getApplication()
        // The location and activity-recognition permissions are granted in advance. The test then
        // expects the next activity started for a result to be the sign-in.
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACTIVITY_RECOGNITION")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = host }.openExternalConnections()
        val overview = Robolectric.buildActivity(ConnectionOverviewActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // Before connecting, the single Google Fit item reports itself as not enabled.
        assertTrue(overview.adapter.items.filterIsInstance<GoogleFitConnectionListItem>().single().isEnabled().not())
        // The Google Fit row, as the list draws it, offers to connect.
        val list = overview.requireViewById<RecyclerView>(R.id.connections_recycler_view)
        // The row is found by its subtitle text; single() fails if no row or several rows match.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.connections_item_subtitle)?.text == "Sync your activities with Google Fit" }
        row.requireViewById<Button>(R.id.connect_button).performClick()
        // ShadowAlertDialog keeps the most recently shown dialog, so the test can read the
        // disclosure without a reference from the screen.
        val disclosure = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(disclosure.isShowing)
        // Confirming the disclosure continues the connect flow. The following idle runs whatever
        // that click posted to the main looper.
        disclosure.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // No account holds the scopes yet, so Google's sign-in asks for them (answered with request code 26).
        val signIn = shadowOf(overview).nextStartedActivityForResult
        println("Sign-in: ${signIn.intent} ${signIn.requestCode}")
        assertEquals(26, signIn.requestCode)
        // Starting sign-in alone does not enable the connection: the stored flag is still false.
        assertTrue(!VelratoAppBase.prefs.getBoolean("google_fit.connection_enabled", false))
    }
}
