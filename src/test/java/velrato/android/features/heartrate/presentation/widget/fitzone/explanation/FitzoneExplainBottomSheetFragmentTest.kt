/*
 * Shows FitzoneExplainBottomSheetFragment in a FragmentActivity and checks that its dialog holds
 * some visible text. It then checks that clicking action_button removes the fragment. The main
 * looper is idled after the show and after the click, because the fragment transaction and the
 * dismissal run as queued work.
 */
package velrato.android.features.heartrate.presentation.widget.fitzone.explanation

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.virtuagym.client.android.R

/** The Fitzone explanation sheet, as the workout screens show it, explains the zones and closes on its action. */
@RunWith(RobolectricTestRunner::class)
class FitzoneExplainBottomSheetFragmentTest {

    @Test
    fun theSheetShowsTheExplanationAndItsActionClosesIt() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val sheet = FitzoneExplainBottomSheetFragment()
        sheet.show(host.supportFragmentManager, "fitzone")
        // Without idling, the transaction has not run and sheet.dialog would still be null.
        shadowOf(Looper.getMainLooper()).idle()

        val root = sheet.dialog!!.window!!.decorView
        // Only printed to the test output; the assertion asks just for some text.
        println("Fitzone sheet: " + texts(root))
        assertTrue(texts(root).isNotEmpty())
        root.requireViewById<View>(R.id.action_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Once dismissed, the fragment is no longer added to the host's fragment manager.
        assertFalse(sheet.isAdded)
    }

    /**
     * Hidden subtrees and blank TextViews contribute nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text.toString().takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
