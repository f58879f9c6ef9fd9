/*
 * Follows Navigator.openScheduleWebView from a plain host activity. The started intent must name
 * ScheduleWebviewActivity, and once that activity is built, the WebView of its single
 * ClubWebSchedule fragment must have loaded a week URL for the chosen day.
 */
package velrato.android.virtuagym.presentation.screen.schedule.webview

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.testdata.TrainingData
import java.util.Calendar

/** The club's web schedule as the schedule's menu opens it (Navigator.openScheduleWebView): the club's classes page on the chosen week. */
@RunWith(RobolectricTestRunner::class)
class ScheduleWebviewActivityTest {

    @Test
    fun theWebScheduleLoadsTheClubsClassesOnTheChosenWeek() {
        TrainingData.logIn()
        // Noon on 4 March 2026, built from a Calendar in the default time zone; the expected URL
        // carries this day as 2026-03-04.
        val day = Timestamp.fromMillis(Calendar.getInstance().apply { set(2026, Calendar.MARCH, 4, 12, 0, 0) }.timeInMillis)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        Navigator().apply { activity = host }.openScheduleWebView(day)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ScheduleWebviewActivity::class.java.name, intent.component?.className)

        val screen = Robolectric.buildActivity(ScheduleWebviewActivity::class.java, intent).setup().get()
        TrainingData.settle()
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<ClubWebSchedule>().single()
        // Decoded, so the expected path and query are matched as plain text whatever escaping the
        // loaded URL uses.
        val loaded = Uri.decode(shadowOf(fragment.webView).lastLoadedUrl)
        // Only contains is checked, so the host and the pref_club value are left open.
        assertTrue(loaded, loaded.contains("/classes/week/2026-03-04?in_app=1&pref_club="))
    }
}
