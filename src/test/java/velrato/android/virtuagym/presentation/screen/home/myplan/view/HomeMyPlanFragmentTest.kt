/*
 * Logs in a member through TrainingData, then stores a first name, an activity definition and an
 * activity dated now. It opens the home through StartActivity and reads the training day tab's
 * texts. Everything is stored before StartActivity is built, because the tab loads it while the
 * home sets up. The looper is then stepped by hand, with short real sleeps in between.
 */
package velrato.android.virtuagym.presentation.screen.home.myplan.view

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.testdata.TrainingData

/** The training day tab of the home greets the member and shows the activities planned for today. */
@RunWith(RobolectricTestRunner::class)
class HomeMyPlanFragmentTest {

    @Test
    fun theTrainingTabShowsTodaysPlannedActivity() {
        // Pausing frames lets the looper idling below advance in fixed steps instead of chasing
        // animation frames.
        ShadowChoreographer.setPaused(true)
        TrainingData.logIn()
        VelratoAppBase.prefs.putString(UserDetails.KEY_FIRST_NAME, "Ada")
        TrainingData.storeDefinition(41, "Goblet squat")
        // Definition 41 gives the stored activity its name. Dating it with Timestamp.Factory.now()
        // places it on today.
        TrainingData.storeActivity(TrainingData.activity(41, Timestamp.Factory.now()))

        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

        val tab = home.supportFragmentManager.fragments.filterIsInstance<HomeMyPlanFragment>().single()
        val texts = TrainingData.texts(tab.requireView())
        println("Training tab: $texts")
        // The greeting holds the first name inside a longer text, so any text containing it is
        // enough.
        assertTrue(texts.any { it.contains("Ada") })
        assertTrue("Goblet squat" in texts)
    }
}
