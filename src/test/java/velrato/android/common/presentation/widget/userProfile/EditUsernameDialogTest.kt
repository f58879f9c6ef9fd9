/*
 * Shows EditUsernameDialog in a Robolectric FragmentActivity, with updateUsername replaced by a
 * recorder that always succeeds. The test seeds the stored username, types a padded name and taps
 * OK. It then checks the trimmed name that was sent, the stored value, and that the fragment is no
 * longer added.
 */
package velrato.android.common.presentation.widget.userProfile

import android.app.AlertDialog
import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.ApiResult
import velrato.android.features.common.R

/**
 * Runs the test under VelratoAppBase, so the static prefs used by the dialog and by the test are
 * available.
 */
class EditUsernameTestApp : VelratoAppBase()

/** Editing the username: the trimmed name is sent, stored once the update succeeds, and the dialog closes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = EditUsernameTestApp::class)
class EditUsernameDialogTest {

    /**
     * Records every name passed in and answers ApiResult.Success, so the OK path runs without a
     * server.
     */
    class AcceptingDialog : EditUsernameDialog() {
        val sent = mutableListOf<String>()
        override suspend fun updateUsername(username: String): ApiResult<Unit> {
            sent += username
            return ApiResult.Success(Unit)
        }
    }

    @Test
    fun okSendsTrimmedUsernameStoresItAndCloses() {
        VelratoAppBase.prefs.putString("profile.username", "old")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = AcceptingDialog()
        dialog.show(activity.supportFragmentManager, "username")
        // Runs the queued fragment transaction, so the dialog and its views exist before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val alert = dialog.dialog as AlertDialog
        val field = alert.findViewById<EditText>(R.id.username)!!
        assertEquals("old", field.text.toString())
        // Spaces on both sides; trimming must leave "runner42".
        field.setText("  runner42 ")
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the work started by the click, including the suspending update and the dismissal,
        // run on the main looper.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("runner42"), dialog.sent)
        assertEquals("runner42", VelratoAppBase.prefs.getString("profile.username"))
        assertFalse(dialog.isAdded)
    }
}
