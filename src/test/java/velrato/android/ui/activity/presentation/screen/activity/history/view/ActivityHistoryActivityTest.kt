/*
 * Follows the path from an exercise's history card to the history screen. The test stores a
 * logged-in user, the Cycling definition 701 and three past activities. It builds editable data
 * for an unstored activity of today, clicks the card's see-history button and launches the intent
 * that the click started. The check is the history list's row count.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.features.ui.activity.R
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailHistoryView
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.testdata.TrainingData
import java.util.concurrent.TimeUnit

/** An exercise's history as the player page's history card opens it: the member's finished results of that exercise. */
@RunWith(RobolectricTestRunner::class)
class ActivityHistoryActivityTest {

    @Test
    fun seeHistoryOpensTheFinishedResultsOfTheExercise() {
        TrainingData.logIn()
        TrainingData.storeDefinition(701, "Cycling", type = 0)
        // One day in milliseconds, used to place the stored activities 3, 2 and 1 days back.
        val day = TimeUnit.DAYS.toMillis(1)
        TrainingData.storeActivity(TrainingData.activity(701, Timestamp.fromMillis(Timestamp.now().millis() - 3 * day), done = true))
        TrainingData.storeActivity(TrainingData.activity(701, Timestamp.fromMillis(Timestamp.now().millis() - 2 * day), done = true, order = 1))
        // Yesterday's activity is not marked done, so it must not be listed.
        TrainingData.storeActivity(TrainingData.activity(701, Timestamp.fromMillis(Timestamp.now().millis() - day), order = 2))
        // Today's activity is never stored; it only feeds the editable data the card is set up
        // with.
        val today = TrainingData.activity(701, Timestamp.now(), order = 3)
        val definition = ActivityDefinitionMapper().fromJsonModel(ActivityDefinitionJsonModel(actdefid = 701, name = "Cycling", type = 0))
        val data = ActivityEditableData.fromActivity(ActivityFlowConfig.Builder().build(), today, ActivityEditableData.DefinitionInfo.fromDefinition(definition))

        val host = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        val card = ActivityDetailHistoryView(host, Robolectric.buildAttributeSet().build())
        host.setContentView(card)
        card.setupView(data, emptyList())
        card.findViewById<View>(R.id.see_history)!!.performClick()
        // nextStartedActivity is the intent the click started, so building the screen from it
        // carries whatever extras the card put in.
        val history = Robolectric.buildActivity(ActivityHistoryActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        TrainingData.settle()
        // Two rows: the activities done 3 and 2 days ago.
        assertEquals(2, history.listAdapter.itemCount)
    }
}
