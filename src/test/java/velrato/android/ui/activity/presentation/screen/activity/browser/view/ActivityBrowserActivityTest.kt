/*
 * Robolectric flow test for the exercise browser. Three definitions are stored for a logged-in
 * user, the injected navigator of a base activity opens the browser with the query "squat", and
 * the browser is started from the resulting intent. After settling, both squat names must show and
 * the bench press must not. Clicking the first list row must start the detail activity.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser.view

import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.features.ui.activity.R
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity
import velrato.android.virtuagym.testdata.TrainingData

/** The exercise browser as explore search opens it: the stored exercises that match the query; a tap opens the preview. */
@RunWith(RobolectricTestRunner::class)
class ActivityBrowserActivityTest {

    @Test
    fun theBrowserListsTheMatchingExercisesAndATapOpensItsDetail() {
        TrainingData.logIn()
        TrainingData.storeDefinition(301, "Barbell squat")
        TrainingData.storeDefinition(302, "Bench press")
        // Two of the three names contain "squat" and one does not, so both inclusion and exclusion
        // are checked.
        TrainingData.storeDefinition(303, "Goblet squat")
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        Injector.activityComponent(home).inject(home)
        // The flow config is built with the current time and the footer on, and is passed through
        // to the browser.
        val config = ActivityFlowConfig.Builder().apply { timestamp = Timestamp.Factory.now(); showFooter = true }.build()

        home.navigator.openActivityBrowserWithOptions("squat", false, true, true, false, true, true, config)
        val browser = Robolectric.buildActivity(ActivityBrowserActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        TrainingData.settle()
        val texts = TrainingData.texts(browser.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Barbell squat", "Goblet squat")))
        // Shows that the query filters the list rather than listing every stored exercise.
        assertTrue(texts.toString(), "Bench press" !in texts)

        val list = browser.findViewById<RecyclerView>(R.id.list)!!
        // Position 0 must already be laid out; the !! fails the test if its holder is not there.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Reads the intent that the row click started.
        val next = shadowOf(browser).nextStartedActivity
        assertEquals(ActivityDetailActivity::class.java.name, next.component?.className)
    }
}
