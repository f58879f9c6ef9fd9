/*
 * Robolectric flow test for adding a note. A stored activity's detail screen is opened, and its
 * add-note button starts the note editor for a result. The editor receives a typed note and
 * finishes, and its result is handed back to the detail screen, which must then show the note.
 * receiveResult carries the editor's result code and intent back to the detail screen, because the
 * test drives both activities by hand.
 */
package velrato.android.ui.activity.presentation.screen.activity.editnote.view

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity
import velrato.android.virtuagym.testdata.TrainingData

/** The note editor as an activity's detail screen opens it ("add note"): the note typed there shows on the activity. */
@RunWith(RobolectricTestRunner::class)
class ActivityPlayerEditNoteActivityTest {

    @Test
    fun aNoteAddedInTheEditorShowsOnTheActivity() {
        TrainingData.logIn()
        TrainingData.storeDefinition(5L, "Bench press")
        val activity = TrainingData.activity(5L, Timestamp.now().withTime(12, 0, 0))
        TrainingData.storeActivity(activity)
        // If storeActivity left localId null, id 1 is used for the intent.
        val intent = ActivityDetailActivity.createIntent(RuntimeEnvironment.getApplication(), activity.localId ?: 1L, 5L, ActivityFlowConfig.Builder().build())
        val detail = Robolectric.buildActivity(ActivityDetailActivity::class.java, intent).setup().get()
        // Lets the detail screen finish loading before its button is used.
        TrainingData.settle()

        detail.binding.addNoteButton.performClick()
        // nextStartedActivityForResult holds both the intent and the request code the detail
        // screen used to start the editor.
        val started = shadowOf(detail).nextStartedActivityForResult
        assertEquals(ActivityPlayerEditNoteActivity::class.java.name, started.intent.component?.className)
        val editor = Robolectric.buildActivity(ActivityPlayerEditNoteActivity::class.java, started.intent).setup().get()
        // The note is typed before finish, so the editor's result can carry it.
        editor.binding.noteText.setText("Keep the back straight")
        editor.finish()

        // The editor's started intent identifies the request, and the result code and data are
        // read from the editor's shadow.
        shadowOf(detail).receiveResult(started.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        assertEquals("Keep the back straight", detail.binding.personalNote.text.toString())
    }
}
