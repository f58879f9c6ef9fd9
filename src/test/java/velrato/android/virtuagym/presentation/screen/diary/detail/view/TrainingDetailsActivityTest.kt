/*
 * Robolectric tests that reach the training details screen the way the diary does. TrainingData
 * stores exercise definitions and activities, taps the day's activities row and returns the intent
 * that tap started. The screen is built from that intent, and the texts under its window are read.
 * The second test drives the add button, takes the browser request and answers it with two picked
 * definition ids, only one of which is stored. The screen must still show both known exercises.
 * TrainingData.settle is called after each step that changes the screen and before texts are read.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.data.unit.Timestamp
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.virtuagym.testdata.TrainingData

/** A day's training details as the diary opens them: a tap on the day's activities row lists the activities. */
@RunWith(RobolectricTestRunner::class)
class TrainingDetailsActivityTest {

    @Test
    fun tappingTheDiarysActivitiesRowListsTheDaysActivities() {
        TrainingData.logIn()
        // The display density is saved before any screen is built, so the setting is already in
        // place when a screen reads it.
        TrainingSettingsDisplayDensityInteractor().saveDisplayDensity(DisplayDensity.DEFAULT)
        TrainingData.storeDefinition(5L, "Bench press")
        TrainingData.storeDefinition(6L, "Rowing", type = 0)
        // Noon of the current day keeps both activities on the same day as the row that is tapped.
        val noon = Timestamp.now().withTime(12, 0, 0)
        TrainingData.storeActivity(TrainingData.activity(5L, noon, done = true, order = 0))
        TrainingData.storeActivity(TrainingData.activity(6L, noon, order = 1))

        // Returns the intent the diary started; the next line checks that it targets
        // TrainingDetailsActivity.
        val details = TrainingData.tapActivitiesRowInDiary(noon)
        assertEquals(TrainingDetailsActivity::class.java.name, details.component?.className)
        val screen = Robolectric.buildActivity(TrainingDetailsActivity::class.java, details).setup().get()
        TrainingData.settle()
        val texts = TrainingData.texts(screen.window.decorView)
        // Passing the text list as the message prints every text found if the check fails.
        assertTrue(texts.toString(), texts.containsAll(listOf("Bench press", "Rowing")))
    }

    @Test
    fun exercisesPickedInTheBrowserAreAddedLeavingOutOneWhoseDefinitionIsNotStored() {
        TrainingData.logIn()
        TrainingSettingsDisplayDensityInteractor().saveDisplayDensity(DisplayDensity.DEFAULT)
        TrainingData.storeDefinition(5L, "Bench press")
        TrainingData.storeDefinition(6L, "Rowing", type = 0)
        val noon = Timestamp.now().withTime(12, 0, 0)
        // Only the Rowing activity is stored here, so Bench press can appear only through the
        // browser's pick.
        TrainingData.storeActivity(TrainingData.activity(6L, noon))
        val screen = Robolectric.buildActivity(TrainingDetailsActivity::class.java, TrainingData.tapActivitiesRowInDiary(noon)).setup().get()
        TrainingData.settle()

        // The browser, opened from the add button, hands back two picked exercises; the second one's definition is not stored.
        screen.onAddActivityButtonClicked()
        // The add button is expected to start the browser for a result, which the screen's shadow
        // records.
        val request = shadowOf(screen).nextStartedActivityForResult
        // Reuses the flow config the screen sent, so the returned selection belongs to the same
        // request.
        val config = request.intent.getSerializableExtra("extra_activity_flow_config") as ActivityFlowConfig
        // Picks definition ids 5 and 999; only 5 has a stored definition.
        request.intent.putExtra("extra_activity_browser_result", ActivityBrowserResult(selection = ActivityBrowserResult.Selection(config, listOf(5L, 999L))))
        // The request intent itself, now carrying the browser result extra, is handed back as the
        // result data.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, request.intent)
        TrainingData.settle()
        val texts = TrainingData.texts(screen.window.decorView)
        // Bench press shows only if id 5 was added even though the unknown 999 came with it.
        assertTrue(texts.toString(), texts.containsAll(listOf("Bench press", "Rowing")))
    }
}
