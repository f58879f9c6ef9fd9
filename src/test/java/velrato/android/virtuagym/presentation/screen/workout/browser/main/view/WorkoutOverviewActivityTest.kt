/*
 * Drives the workout browser under Robolectric in the same way the app reaches it. A workout is
 * stored for a logged-in member, a home activity is built and injected, and its navigator starts
 * the browser. The browser is then built from the intent the home recorded. The first test finds
 * the workout's title and subtitle among the visible texts, then clicks the title's nearest
 * clickable ancestor and expects the detail screen to start. The second test waits for the level
 * filter button, opens it and reads the texts of every open window. The home is always injected
 * before its navigator is used.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.main.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.openWindows
import velrato.android.virtuagym.presentation.screen.screenTextsUntil
import velrato.android.virtuagym.presentation.screen.views
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.testdata.TrainingData
import velrato.virtuagym.client.android.R

/** The workout browser as the home's menu opens it: the member's own workout, and a tap on it. */
@RunWith(RobolectricTestRunner::class)
class WorkoutOverviewActivityTest {

    @Test
    fun theBrowserShowsTheMembersOwnWorkoutAndATapOpensItsDetail() {
        // Stores 7 as the current user id in the shared preferences before the plan is written or
        // any screen is built.
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val plan = PlanDefinition(
            null, 501L, "Leg day", Timestamp.Factory.now(), 1, null, "", Difficulty.BEGINNER, 1800, Goal(0, "", ""),
            Privacy.MYSELF, null, null, listOf("Day 1"), false, 0, false, 3, true, false, true, false, null, false,
            false, listOf(emptyList())
        )
        // Writes the plan to the database and blocks until it is done, so the browser can find it
        // when it first loads.
        runBlocking { InsertPlanDefinitions(listOf(plan)).executeAsync() }
        // Builds the home and drives it through its lifecycle; its navigator is what starts the
        // browser.
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        Injector.activityComponent(home).inject(home)

        home.navigator.openWorkoutOverviewForDay(null, Timestamp.Factory.now())
        // The browser is built from the intent the home's navigator just asked to start, so it
        // gets the same extras as in the app.
        val overview = Robolectric.buildActivity(WorkoutOverviewActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        var views = listOf<TextView>()
        // Loading is asynchronous. Each pass runs the queued main-looper work and gathers the
        // visible texts again, for up to 40 passes. A pass that has not yet shown the title waits
        // 50 ms before the next one.
        repeat(40) {
            ShadowLooper.idleMainLooper()
            views = mutableListOf<TextView>().also { collect(overview.window.decorView, it) }
            if (views.any { it.text == "Leg day" }) return@repeat
            Thread.sleep(50)
        }
        val texts = views.map { it.text.toString() }
        // 1800 seconds show as 30 minutes and BEGINNER shows as Beginner. If the assertion fails,
        // its message lists every collected text.
        assertTrue(texts.toString(), "Leg day" in texts && "30 minutes • Beginner" in texts)

        var item: View = views.first { it.text == "Leg day" }
        // The title has no click listener of its own, so walking up its parents reaches the view
        // that handles the tap.
        while (!item.hasOnClickListeners()) item = item.parent as View
        item.performClick()
        // A click records the started intent on the browser's shadow, so the intent's target class
        // shows which screen opened.
        assertEquals(WorkoutDetailActivity::class.java.name, shadowOf(overview).nextStartedActivity.component?.className)
    }

    @Test
    fun theLevelFilterOpensWithTheLevelsThatHaveWorkouts() {
        TrainingData.logIn()
        TrainingData.storePlan(502L, "Arm day", listOf(emptyList()))
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        Injector.activityComponent(home).inject(home)
        home.navigator.openWorkoutOverviewForDay(null, Timestamp.Factory.now())
        val overview = Robolectric.buildActivity(WorkoutOverviewActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()

        val levelButton = overview.findViewById<View>(R.id.difficulty_filter_button)!!
        // Polls the screen until the level button is visible and the stored workout is listed, so
        // the filter has loaded its levels.
        screenTextsUntil(overview) { levelButton.visibility == View.VISIBLE && "Arm day" in it }
        assertEquals(View.VISIBLE, levelButton.visibility)
        levelButton.performClick()
        ShadowLooper.idleMainLooper()
        // The filter opens in a separate window. Texts are gathered from all open windows, and the
        // windows are then closed so they do not outlive the test.
        val sheetTexts = openWindows().flatMap { views(it) }.filterIsInstance<TextView>().map { it.text.toString() }
        closeWindows()
        // Only levels that have a stored workout are offered: Beginner is listed, and Expert,
        // which no stored workout has, is not.
        assertTrue(sheetTexts.toString(), "Beginner" in sheetTexts && "Expert" !in sheetTexts)
    }

    /**
     * Walks the view tree depth first. An invisible view hides its whole subtree, and only
     * TextViews with non-blank text are kept.
     */
    private fun collect(view: View, into: MutableList<TextView>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }
}
