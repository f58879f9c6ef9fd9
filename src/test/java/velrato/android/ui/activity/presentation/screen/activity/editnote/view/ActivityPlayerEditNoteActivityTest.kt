package velrato.android.ui.activity.presentation.screen.activity.editnote.view

import android.app.Activity
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityPlayerEditNoteActivityTest {

    private fun open(note: String?, maxCharacters: Int? = null): ActivityPlayerEditNoteActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivityPlayerEditNoteActivity::class.java)
        note?.let { intent.putExtra(ActivityPlayerEditNoteActivity.EXTRA_ACTIVITY_NOTE, it) }
        maxCharacters?.let { intent.putExtra(ActivityPlayerEditNoteActivity.EXTRA_MAX_NOTE_CHARACTERS, it) }
        return Robolectric.buildActivity(ActivityPlayerEditNoteActivity::class.java, intent).setup().get()
    }

    @Test
    fun editedNoteIsLimitedAndReturnedOnFinish() {
        val activity = open("Slow on the way down", maxCharacters = 10)
        assertEquals("Edit note", activity.supportActionBar?.title)
        // The prefilled note is cut at the limit too, as the length filter applies to set text.
        assertEquals("Slow on th", activity.binding.noteText.text.toString())

        activity.binding.noteText.setText("Keep the back straight")
        activity.finish()

        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertEquals("Keep the b", shadow.resultIntent.getStringExtra(ActivityPlayerEditNoteActivity.EXTRA_ACTIVITY_NOTE))
    }

    @Test
    fun withoutANoteTheScreenAddsOneAndKeepsTheDefaultLimit() {
        val activity = open(null)
        assertEquals("Add note", activity.supportActionBar?.title)
        val long = "x".repeat(600)
        activity.binding.noteText.setText(long)
        assertEquals(500, activity.binding.noteText.text.length)
    }
}
