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
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.testdata.TrainingData

/** "My plan" as its deep link opens it: the plan's cards show, the workouts card with its prompt while no workout is planned. */
@RunWith(RobolectricTestRunner::class)
class MyPlanActivityTest {

    @Test
    fun theMyPlanLinkOpensThePlanWithItsWorkoutsCard() {
        ShadowChoreographer.setPaused(true)
        TrainingData.logIn()
        val link = HomeActivity.createIntent(RuntimeEnvironment.getApplication(), true)
            .setAction(Intent.ACTION_VIEW).setData(Uri.parse("virtuagym://app/fitness/myplan"))
        val home = Robolectric.buildActivity(HomeActivity::class.java, link).setup().get()
        val intent = generateSequence { shadowOf(home).nextStartedActivity }
            .single { it.component?.className == MyPlanActivity::class.java.name }

        val plan = Robolectric.buildActivity(MyPlanActivity::class.java, intent).setup().get()
        TrainingData.settle()
        val texts = TrainingData.texts(plan.window.decorView)
        assertTrue(texts.toString(), plan.getString(R.string.explore_workout_subtitle) in texts)
    }
}
