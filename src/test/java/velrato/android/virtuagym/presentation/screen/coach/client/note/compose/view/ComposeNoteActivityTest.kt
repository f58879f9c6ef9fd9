/*
 * Robolectric test of the note composer. It stores a selected client and opens the composer with
 * `MemberNoteType.TRAINING` as the type extra. It checks the type spinner's preselection, types a
 * note and saves through the toolbar menu. It polls until the activity is finishing, then reads
 * the notes back through the presenter's repository. `closeWindows` runs after the test.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view

import android.content.Intent
import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.After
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
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.virtuagym.client.android.R
import velrato.android.virtuagym.presentation.screen.closeWindows

@RunWith(RobolectricTestRunner::class)
class ComposeNoteActivityTest {

    @After
    fun closeScreens() = closeWindows()

    @Test
    fun savingANoteStoresItForTheSelectedClientAndClosesTheScreen() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        CoachClientDataMapper().saveSelectedCoachClient(
            CoachClient(localId = 3, remoteId = 11, clubId = 42, userId = 70, firstName = "Ann", lastName = "Lee"))

        // As the notes tab's add button opens it, on the tab's chosen type.
        val intent = Intent(RuntimeEnvironment.getApplication(), ComposeNoteActivity::class.java)
            .putExtra(ComposeNoteActivity.EXTRA_TYPE, MemberNoteType.TRAINING)
        val activity = Robolectric.buildActivity(ComposeNoteActivity::class.java, intent).setup().get()
        // With `TRAINING` passed in, the spinner is expected to start at position 1, not at its
        // first entry.
        assertEquals(1, activity.binding.spinner.selectedItemPosition)

        activity.binding.text.setText("Squats twice a week")
        // Dispatches the `compose_note_save` item as a tap on it would.
        activity.binding.toolbar.menu.performIdentifierAction(R.id.compose_note_save, 0)
        // Saving finishes asynchronously. The loop polls for up to 5 s, sleeping 20 ms and
        // draining the main looper each round, and the assert after it fails a save that never
        // finishes.
        val deadline = System.currentTimeMillis() + 5000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(activity.isFinishing)

        // Notes are read through the presenter's own repository for the selected client, so the
        // check covers what was stored.
        val notes = runBlocking { activity.presenter.noteRepository.findForSelectedClient(null, 10, 0) }
        assertEquals(listOf("Squats twice a week"), notes.map { it.text })
        // The note type is stored as the lowercase string "training" for
        // `MemberNoteType.TRAINING`.
        assertEquals("training", notes[0].type)
        // A freshly saved note is expected to be flagged dirty.
        assertTrue(notes[0].dirty)
    }
}
