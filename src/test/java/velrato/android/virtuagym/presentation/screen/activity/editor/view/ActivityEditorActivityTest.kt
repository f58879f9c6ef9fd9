/*
 * Opens the training details for a day with two activities of definition 6, starts the activity
 * editor from the first activity row's duration, and types calories into it. The editor's result
 * is fed back to the details by hand through the shadow, and the test then reads the stored
 * activity from the repository to see the new calories.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.app.Activity
import android.widget.EditText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.data.unit.Timestamp
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.testdata.TrainingData
import velrato.virtuagym.client.android.R

/**
 * The activity editor as the training details open it (a tap on a cardio row's duration): the calories typed
 * there go back to the details, which store them on the activity.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityEditorActivityTest {

    @Test
    fun caloriesEditedForADaysActivityAreStored() {
        TrainingData.logIn()
        // Saved before the details open, so they load with the DEFAULT density instead of whatever
        // an earlier setting left.
        TrainingSettingsDisplayDensityInteractor().saveDisplayDensity(DisplayDensity.DEFAULT)
        TrainingData.storeDefinition(6L, "Rowing", type = 0)
        val noon = Timestamp.now().withTime(12, 0, 0)
        // Two activities at noon with order 0 and 1; the row edited below is the first
        // ActivityDiaryDayItem that the presenter displays.
        TrainingData.storeActivity(TrainingData.activity(6L, noon, order = 0))
        TrainingData.storeActivity(TrainingData.activity(6L, noon, order = 1))

        val details = Robolectric.buildActivity(TrainingDetailsActivity::class.java, TrainingData.tapActivitiesRowInDiary(noon)).setup().get()
        TrainingData.settle()
        // displayedItems can hold other kinds of item, so the rows are filtered to
        // ActivityDiaryDayItem first.
        val row = details.presenter.displayedItems.filterIsInstance<ActivityDiaryDayItem>().first()
        // The details' handler is called directly with the row, standing in for the tap on its
        // duration.
        details.onDurationClicked(row)
        // The started intent is kept, because the result is handed back below under the same
        // intent.
        val editorIntent = shadowOf(details).nextStartedActivityForResult
        assertEquals(ActivityEditorActivity::class.java.name, editorIntent.intent.component?.className)

        val editor = Robolectric.buildActivity(ActivityEditorActivity::class.java, editorIntent.intent).setup().get()
        val calories = editor.findViewById<EditText>(R.id.calories_input_text)!!
        // Focus in, set the text, focus out, then finish: the same order in which typing would
        // reach the field before the editor closes.
        calories.requestFocus()
        calories.setText("321")
        calories.clearFocus()
        // Finishing is what makes the editor set its result; RESULT_OK is read back from its
        // shadow.
        editor.finish()
        val result = shadowOf(editor)
        assertEquals(Activity.RESULT_OK, result.resultCode)

        // Robolectric does not hand the result back on its own, so it is delivered to the details
        // by hand, as if the editor had just returned.
        shadowOf(details).receiveResult(editorIntent.intent, result.resultCode, result.resultIntent)
        TrainingData.settle()
        // The activity is read back by the row's local id, so the check covers what was stored,
        // not what the row shows.
        val stored = runBlocking { details.presenter.diaryDayInteractor.activityRepository.findByLocalIdAsync(row.activity!!.localId!!) }
        assertEquals(321, stored!!.calories)
    }
}
