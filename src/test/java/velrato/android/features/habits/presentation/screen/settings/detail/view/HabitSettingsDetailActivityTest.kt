/*
 * Stores a steps habit, opens its settings screen with the intent NavigatorHabits produces,
 * switches the habit off through the view model and saves. It then checks both sides of the save:
 * the result handed back from the screen and the row read again through HabitRepository. The body
 * runs inside runBlocking, so the suspending insert and repository reads are called directly.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.view

import android.app.Activity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.db.habit.operation.InsertHabits
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.virtuagym.presentation.screen.closeWindows

/** A habit's settings: switching it off and saving ends the stored habit and hands it back. */
@RunWith(RobolectricTestRunner::class)
class HabitSettingsDetailActivityTest {

    @After
    fun closeScreens() = closeWindows()

    @Test
    fun switchingAHabitOffEndsTheStoredHabit() = runBlocking {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val created = Timestamp.now().startOfDay().plusDays(-3)
        // Stored enabled, with a null end, created three days back.
        InsertHabits(listOf(Habit(null, null, 7L, HabitType.STEPS.technicalValue, true, 8000f, Habit.Day.ALL, null, null, created, null, created, false))).execute()
        val repository = HabitRepository().apply { userDetails = UserDetails(); habitDataMapper = HabitDataMapper() }
        val stored = repository.getAllHabitsByType(HabitType.STEPS).single()

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        NavigatorHabits().apply { activity = caller }.openHabitSettings(stored)
        // Robolectric records the intent started for a result; the test launches the screen with
        // it below.
        val next = shadowOf(caller).nextStartedActivityForResult
        assertEquals(42, next.requestCode)
        val screen = Robolectric.buildActivity(HabitSettingsDetailActivity::class.java, next.intent).setup().get()

        screen.viewModel.onHabitEnabledChanged(false)
        // save receives the current state and the screen itself; the result checked below is set
        // on that screen.
        screen.viewModel.save(screen.viewModel.state.value, screen)

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The habit comes back as a Serializable extra under HABIT_DATA.
        val returned = shadowOf(screen).resultIntent.getSerializableExtra(HabitSettingsDetailActivity.HABIT_DATA) as Habit
        val row = repository.getAllHabitsByType(HabitType.STEPS).single()
        // The returned copy is disabled, and the stored row is flagged dirty by the save.
        assertEquals(listOf(false, true), listOf(returned.enabled, row.dirty))
        assertEquals(false, row.enabled)
        // The end was null when stored, so a non-null end here was set by switching the habit off.
        assertNotNull(row.timestampEnd)
    }
}
