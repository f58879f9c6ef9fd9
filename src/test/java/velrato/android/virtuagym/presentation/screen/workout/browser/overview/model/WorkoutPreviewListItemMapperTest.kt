/*
 * Checks how a workout plan becomes a row of the browser, using the real string resources of the
 * Robolectric application. A helper builds plans that differ only in their day names, their length
 * in seconds and their pro flag. Each test maps one plan, with or without a list of known goals,
 * and checks the pieces of the subtitle.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.overview.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventTestApp

/** The workout browser's subtitle of a workout: days before exercises before minutes, then difficulty and goal. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DiaryEventTestApp::class)
class WorkoutPreviewListItemMapperTest {

    /**
     * The mapper's resource retriever is set by hand, and every text the mapper builds is read
     * through it from the app's resources.
     */
    private val mapper = WorkoutPreviewListItemMapper().apply {
        resourceRetriever = ResourceRetrieverImpl(RuntimeEnvironment.getApplication())
    }
    /**
     * This goal is given to every plan; when it is also in the known goals, its name ends the
     * subtitle.
     */
    private val strength = Goal(7L, "strength", "Strength")

    private fun plan(dayNames: List<String>, durationSeconds: Long, proOnly: Boolean) = PlanDefinition(
        1L, 2L, "Legs", Timestamp.now(), 0L, null, "", Difficulty.NOVICE, durationSeconds, strength,
        Privacy.MYSELF, null, null, dayNames, false, 0, proOnly, 1, false, false, true, false, null,
        false, false, emptyList()
    )

    @Test
    fun multiDayPlansShowTheirDayCountAndTheMatchingGoal() {
        // With three day names the subtitle starts with the day count, not with the 1800 seconds.
        val item = mapper.mapToListItem(plan(listOf("A", "B", "C"), 1800, proOnly = true), listOf(strength))

        assertTrue(item.subtitle, item.subtitle.startsWith("3 days"))
        assertTrue(item.subtitle, item.subtitle.endsWith(" • Strength"))
        assertTrue(item.isPro)
    }

    @Test
    fun aSingleDayPlanShowsItsMinutesAndNoGoalWithoutAMatch() {
        val item = mapper.mapToListItem(plan(listOf("A"), 1800, proOnly = false), emptyList())

        assertTrue(item.subtitle, item.subtitle.startsWith("30 minutes • "))
        // Splitting on the bullet gives two parts, the minutes and the difficulty, so an empty
        // goal list adds no goal part.
        assertEquals(2, item.subtitle.split(" • ").size)
        // The row's id is the plan's first constructor argument, 1.
        assertEquals(1L, item.id)
    }
}
