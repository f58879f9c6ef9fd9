/*
 * Opens the training details for a day of stored activities, taps the play button and builds the
 * ActivityPlayerActivity from the intent it started. The first test checks the request code and
 * that the player shows the first activity. The second taps the first field of the player's cardio
 * data view and checks that the started editor names the duration as its selected field.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.data.unit.Timestamp
import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter.InputFieldType
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.testdata.TrainingData
import velrato.virtuagym.client.android.R

/** The workout player as the training details' play button opens it: it plays the day's first activity, and a tap on a cardio value opens the editor on that value. */
@RunWith(RobolectricTestRunner::class)
class ActivityPlayerActivityTest {

    @Test
    fun thePlayButtonOpensThePlayerOnTheFirstActivity() {
        TrainingData.logIn()
        TrainingSettingsDisplayDensityInteractor().saveDisplayDensity(DisplayDensity.DEFAULT)
        TrainingData.storeDefinition(5L, "Bench press")
        TrainingData.storeDefinition(6L, "Rowing", type = 0)
        val noon = Timestamp.now().withTime(12, 0, 0)
        // Bench press is stored with order 0 and Rowing with order 1, so the player should start
        // on Bench press.
        TrainingData.storeActivity(TrainingData.activity(5L, noon, order = 0))
        TrainingData.storeActivity(TrainingData.activity(6L, noon, order = 1))

        val details = Robolectric.buildActivity(TrainingDetailsActivity::class.java, TrainingData.tapActivitiesRowInDiary(noon)).setup().get()
        TrainingData.settle()
        // playFab is reached through the details' binding and is clicked directly; the settle
        // before it lets the details load their day.
        details.binding.playFab.performClick()
        val started = shadowOf(details).nextStartedActivityForResult
        assertEquals(ActivityPlayerActivity::class.java.name, started.intent.component?.className)
        // The play button starts the player for a result with request code 37.
        assertEquals(37, started.requestCode)

        val player = Robolectric.buildActivity(ActivityPlayerActivity::class.java, started.intent).setup().get()
        // Lets the player load its playlist before the texts are read; without it, the name may
        // not be shown yet.
        TrainingData.settle()
        val texts = TrainingData.texts(player.window.decorView)
        assertTrue(texts.toString(), "Bench press" in texts)
    }

    @Test
    fun aTapOnTheCardioDurationOpensTheDurationEditor() {
        TrainingData.logIn()
        TrainingSettingsDisplayDensityInteractor().saveDisplayDensity(DisplayDensity.DEFAULT)
        TrainingData.storeDefinition(6L, "Rowing", type = 0)
        val noon = Timestamp.now().withTime(12, 0, 0)
        // A single Rowing activity, so the player opens on it and shows its cardio data view.
        TrainingData.storeActivity(TrainingData.activity(6L, noon))
        val details = Robolectric.buildActivity(TrainingDetailsActivity::class.java, TrainingData.tapActivitiesRowInDiary(noon)).setup().get()
        TrainingData.settle()
        details.binding.playFab.performClick()
        val player = Robolectric.buildActivity(ActivityPlayerActivity::class.java, shadowOf(details).nextStartedActivityForResult.intent).setup().get()
        TrainingData.settle()

        val cardio = player.findViewById<CardioDataCollectionView>(R.id.cardio_data_collection)!!
        (cardio.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        // The editor's intent names the field the tap chose under "extra_selected_input_field", as
        // an InputFieldType value.
        assertEquals(InputFieldType.DURATION, shadowOf(player).nextStartedActivityForResult.intent.getSerializableExtra("extra_selected_input_field"))
    }
}
