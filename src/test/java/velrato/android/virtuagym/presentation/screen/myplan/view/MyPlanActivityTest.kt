package velrato.android.virtuagym.presentation.screen.myplan.view

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.testdata.TrainingData
import java.util.concurrent.TimeUnit

/** "My plan" as its deep link opens it: the plan's cards show, the workouts card with its prompt while no workout is planned and with the planned workout once one is. */
@RunWith(RobolectricTestRunner::class)
class MyPlanActivityTest {

    @Test
    fun theMyPlanLinkOpensThePlanWithItsWorkoutsCard() {
        val texts = openMyPlanTexts()
        assertTrue(texts.toString(), RuntimeEnvironment.getApplication().getString(R.string.explore_workout_subtitle) in texts)
    }

    @Test
    fun aPlannedClubWorkoutShowsOnTheWorkoutsCard() {
        TrainingData.storeDefinition(41, "Goblet squat")
        val plan = TrainingData.storePlan(505L, "Club legs", listOf(listOf(41L)), mine = false, clubId = 12L)
        TrainingData.storePlanned(plan, Timestamp.Factory.now().plusDays(-1), Timestamp.Factory.now().plusDays(6))
        val texts = openMyPlanTexts()
        assertTrue(texts.toString(), "Club legs" in texts)
    }

    /** Opens My plan through its deep link, as a logged-in member, and gives the texts it shows. */
    private fun openMyPlanTexts(): List<String> {
        ShadowChoreographer.setPaused(true)
        TrainingData.logIn()
        val link = HomeActivity.createIntent(RuntimeEnvironment.getApplication(), true)
            .setAction(Intent.ACTION_VIEW).setData(Uri.parse("virtuagym://app/fitness/myplan"))
        // The home draws endless animations: its frames are stepped by hand while it routes the link.
        val homeController = Robolectric.buildActivity(HomeActivity::class.java, link).setup()
        // The home hands the link on once it is resumed (a main-thread post).
        repeat(5) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
        val intent = generateSequence { shadowOf(homeController.get()).nextStartedActivity }
            .single { it.component?.className == MyPlanActivity::class.java.name }
        homeController.pause().stop().destroy()
        ShadowChoreographer.setPaused(false)

        val plan = Robolectric.buildActivity(MyPlanActivity::class.java, intent).setup().get()
        TrainingData.settle()
        // A frame lays out the card's list.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        return TrainingData.texts(plan.window.decorView).also { closeWindows() }
    }
}
