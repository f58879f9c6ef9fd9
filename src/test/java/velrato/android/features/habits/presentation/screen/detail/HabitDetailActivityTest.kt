/*
 * Stores a steps habit, reads it back through HabitRepository and opens its detail screen with the
 * intent NavigatorHabits produces. It then waits for the view model to build the current week.
 * Data runs from the database through the repository, the recorded intent and HabitDetailActivity
 * into the view model's state, so the goal seen in the week comes from the stored row. The user id
 * pref is set to the same 7 the habit is stored under.
 */
package velrato.android.features.habits.presentation.screen.detail

import android.app.Activity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.db.habit.operation.InsertHabits
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.presentation.navigation.NavigatorHabits

/** A habit's detail screen: the week it shows is measured against the stored habit's goal. */
@RunWith(RobolectricTestRunner::class)
class HabitDetailActivityTest {

    @Test
    fun detailShowsThisWeekAgainstTheStoredGoal() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        // Ten days back at the start of the day, so the creation lies before every day of the
        // current week.
        val created = Timestamp.now().startOfDay().plusDays(-10)
        val stored = runBlocking {
            InsertHabits(listOf(Habit(null, null, 7L, HabitType.STEPS.technicalValue, true, 8000f, Habit.Day.ALL, null, null, created, null, created, false))).execute()
            // single() fails unless exactly one steps habit is stored, which also catches a double
            // insert.
            HabitRepository().apply { userDetails = UserDetails(); habitDataMapper = HabitDataMapper() }.getAllHabitsByType(HabitType.STEPS).single()
        }

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        NavigatorHabits().apply { activity = caller }.openHabitDetail(stored)
        // Robolectric only records the intent started for a result; the test launches it itself
        // below.
        val next = shadowOf(caller).nextStartedActivityForResult
        assertEquals(34, next.requestCode)
        val screen = Robolectric.buildActivity(HabitDetailActivity::class.java, next.intent).setup().get()
        // Polls up to 40 times, 50 ms apart, running queued main looper work until habitWeek is
        // set. Without the idling, the view model's load would never deliver.
        repeat(40) { if (screen.viewModel.state.value.habitWeek == null) { Thread.sleep(50); ShadowLooper.idleMainLooper() } }

        val week = screen.viewModel.state.value.habitWeek!!
        assertEquals(7, week.days.size)
        // Today's entry must carry the 8000 goal stored with the habit.
        assertEquals(8000f, week.days.single { it.day.isToday() }.goal)
    }
}
