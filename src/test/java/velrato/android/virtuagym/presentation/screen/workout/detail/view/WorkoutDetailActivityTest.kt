package velrato.android.virtuagym.presentation.screen.workout.detail.view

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
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity
import velrato.virtuagym.client.android.R

/** A workout's detail as the browser opens it: its name, level and length; the member's own opens in the editor. */
@RunWith(RobolectricTestRunner::class)
class WorkoutDetailActivityTest {

    @Test
    fun theDetailShowsTheMembersWorkoutAndItsButtonOpensTheEditor() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val plan = PlanDefinition(
            null, 501L, "Leg day", Timestamp.Factory.now(), 1, null, "Squats and lunges", Difficulty.BEGINNER, 1800,
            Goal(0, "", ""), Privacy.MYSELF, null, null, listOf("Day 1"), false, 0, false, 3, true, false, true, false,
            null, false, false, listOf(emptyList())
        )
        runBlocking { InsertPlanDefinitions(listOf(plan)).executeAsync() }
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        Injector.activityComponent(home).inject(home)

        home.navigator.openWorkoutDetail(plan.localId!!, Timestamp.Factory.now(), null)
        val detail = Robolectric.buildActivity(WorkoutDetailActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        ShadowLooper.idleMainLooper()
        val texts = mutableListOf<String>().also { collect(detail.window.decorView, it) }
        assertTrue(texts.toString(), texts.containsAll(listOf("Leg day", "Beginner", "30 min")))

        detail.findViewById<View>(R.id.fab_button)!!.performClick()
        assertEquals(WorkoutEditorActivity::class.java.name, shadowOf(detail).nextStartedActivity.component?.className)
    }

    private fun collect(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
    }
}
