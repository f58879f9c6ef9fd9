/*
 * Robolectric test that saves an emergency contact through the medical info editor and checks that
 * a second instance shows it again. The coach user and selected client are stored before the first
 * open, because `setup()` runs the whole lifecycle at once. Views are looked up by id on the
 * activity, and save goes through the toolbar menu.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.virtuagym.client.android.R

@RunWith(RobolectricTestRunner::class)
class EditMedicalInfoActivityTest {

    @Test
    fun aSavedEmergencyContactIsShownWhenTheClientsMedicalInfoIsEditedAgain() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        CoachClientDataMapper().saveSelectedCoachClient(
            CoachClient(localId = 3, remoteId = 11, clubId = 42, userId = 70, firstName = "Ann", lastName = "Lee"))

        val first = open()
        // The `!!` makes the test fail at once with a `NullPointerException` if the layout has no
        // such view.
        first.findViewById<EditText>(R.id.edit_contact)!!.setText("Bo Lee")
        // `performIdentifierAction` dispatches the `menu_save` item as a tap on it would.
        first.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.menu_save, 0)
        awaitUntil { first.isFinishing }
        assertTrue(first.isFinishing)

        val again = open()
        val contact = again.findViewById<EditText>(R.id.edit_contact)!!
        // The contact is loaded after `setup()` returns, so the field is polled until it has text.
        awaitUntil { contact.text.isNotEmpty() }
        assertEquals("Bo Lee", contact.text.toString())
    }

    // As the coaching tab's medical card opens it.
    private fun open() = Robolectric.buildActivity(EditMedicalInfoActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), EditMedicalInfoActivity::class.java)).setup().get()

    /**
     * Up to 5 s of 20 ms sleeps, each followed by draining the main looper. It returns silently on
     * timeout, leaving the assert to fail.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
