/*
 * Robolectric tests that drive the intake editor through a full save and reload. Each test first
 * stores a coach user in prefs and a selected client, then opens the activity with `setup()`,
 * which runs the whole lifecycle, so that state must exist before `open()` is called. A field is
 * changed and the toolbar's save item is triggered. The test waits until the activity is
 * finishing, then opens a fresh instance and checks that the stored value is read back.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view

import android.content.Intent
import android.os.Looper
import kotlinx.coroutines.runBlocking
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
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.virtuagym.client.android.R

@RunWith(RobolectricTestRunner::class)
class EditIntakeActivityTest {

    @Test
    fun aSavedGoalDescriptionIsShownWhenTheIntakeIsEditedAgain() {
        // Both tests set user id 7 and the coach flag before any activity opens.
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        CoachClientDataMapper().saveSelectedCoachClient(
            CoachClient(localId = 3, remoteId = 11, clubId = 42, userId = 70, firstName = "Ann", lastName = "Lee"))

        val first = open()
        first.binding.mainGoalDescription.setText("Run a 10k in spring")
        first.binding.toolbar.menu.performIdentifierAction(R.id.save, 0)
        // Saving finishes asynchronously. The second instance can only read what the first one
        // stored once the first is finishing. `awaitUntil` gives up silently at its deadline, so
        // the assert that follows is what fails a slow save.
        awaitUntil { first.isFinishing }
        assertTrue(first.isFinishing)

        val again = open()
        // The description is filled in after `setup()` returns, so it is polled for rather than
        // read at once.
        awaitUntil { again.binding.mainGoalDescription.text.isNotEmpty() }
        assertEquals("Run a 10k in spring", again.binding.mainGoalDescription.text.toString())
    }

    @Test
    fun turningTheMandatoryQuestionnaireFromYesToNoIsStored() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        // Only this test turns on the questionnaire feature preference before opening.
        VelratoAppBase.prefs.setBoolean("feature.enable_questionnaires", true)
        CoachClientDataMapper().saveSelectedCoachClient(
            CoachClient(localId = 3, remoteId = 11, clubId = 42, userId = 70, firstName = "Ann", lastName = "Lee"))

        val first = open()
        // The first click checks the box; the reopened editor is then expected to show it checked,
        // and a second click clears it.
        first.binding.mandatoryCheckBox.performClick()
        first.binding.toolbar.menu.performIdentifierAction(R.id.save, 0)
        awaitUntil { first.isFinishing }

        val again = open()
        awaitUntil { again.binding.mandatoryCheckBox.isChecked }
        assertTrue(again.binding.mandatoryCheckBox.isChecked)
        again.binding.mandatoryCheckBox.performClick()
        again.binding.toolbar.menu.performIdentifierAction(R.id.save, 0)
        awaitUntil { again.isFinishing }

        // Expecting exactly `["0"]` means that, among the unsynced entries of this type, only the
        // cleared value is left. No second entry may still hold the earlier checked state.
        val stored = runBlocking { again.presenter.model.medicalInfoRepository.findUnsynced() }
        assertEquals(listOf("0"), stored.filter { it.type == MedicalInfoType.MANDATORY_INTAKE }.map { it.value })
    }

    // As the client's coaching tab opens it.
    private fun open() = Robolectric.buildActivity(EditIntakeActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), EditIntakeActivity::class.java)).setup().get()

    /**
     * Polls for at most 5000 ms. Each round sleeps 20 ms so background work can post its results,
     * then drains the main looper so those posts run. That is at most about 250 rounds. On timeout
     * it returns without failing.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
