/*
 * Runs HabitRepository against an in-memory SQLite database that holds only the habit table. setUp
 * installs that database as AsyncDatabaseOperation.appDatabase, so InsertHabits writes where the
 * repository reads. Habits come from a helper for user 5, the id stored in prefs, with all days
 * preferred and modified defaulting to created. Dates are whole days counted from a fixed start of
 * day, so the outcome does not depend on when the test runs.
 */
package velrato.android.features.habits.domain

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.db.habit.HabitTable
import velrato.android.features.habits.domain.db.habit.operation.InsertHabits
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType

/** The app under test: VelratoAppBase's own onCreate sets up the prefs. */
class HabitTestApp : VelratoAppBase()

/** Which stored habit is in effect on a day, and the end-time correction of older habit rows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HabitTestApp::class)
class HabitRepositoryTest {

    private lateinit var db: SQLiteDatabase
    private val repository = HabitRepository().apply {
        userDetails = UserDetails()
        habitDataMapper = HabitDataMapper()
    }
    private val day = Timestamp.fromMillis(1_700_000_000_000L).startOfDay()

    @Before
    fun setUp() {
        VelratoAppBase.prefs.setInt(5, UserDetails.KEY_USER_ID)
        // create(null) gives a database that lives only in memory and is lost on close.
        db = SQLiteDatabase.create(null)
        HabitTable().onCreate(db)
        AsyncDatabaseOperation.appDatabase = db
    }

    @After
    fun tearDown() {
        // Cleared before closing, so no later operation reaches the closed database.
        AsyncDatabaseOperation.appDatabase = null
        db.close()
    }

    private fun habit(created: Timestamp, end: Timestamp?, goal: Float, enabled: Boolean = true, modified: Timestamp = created) = Habit(
        localId = null, remoteId = null, userId = 5L, typeTechnicalValue = HabitType.STEPS.technicalValue, enabled = enabled,
        dailyGoal = goal, preferredDays = Habit.Day.ALL, timestampLatestDayCompleted = null, timestampLatestWeekCompleted = null,
        created = created, timestampEnd = end, modified = modified, dirty = false
    )

    @Test
    fun theNewestHabitNotEndedBeforeTheDayIsInEffect() = runBlocking {
        InsertHabits(
            listOf(
                habit(day.plusDays(-10), day.plusDays(-3), 5000f),
                habit(day.plusDays(-3), null, 8000f),
                habit(day.plusDays(1), null, 12000f),
            )
        ).execute()

        // On day, the -10 habit has ended at -3 and the +1 habit has not started yet, so only the
        // 8000 one applies. At -5 only the first habit exists, and at -11 none has been created.
        assertEquals(8000f, repository.findByTypeInDay(day, HabitType.STEPS)!!.dailyGoal)
        assertEquals(5000f, repository.findByTypeInDay(day.plusDays(-5), HabitType.STEPS)!!.dailyGoal)
        assertNull(repository.findByTypeInDay(day.plusDays(-11), HabitType.STEPS))
    }

    @Test
    fun theDailyListHoldsTheNewestActiveHabitOfEachType() = runBlocking {
        InsertHabits(
            listOf(
                habit(day.plusDays(-10), null, 5000f),
                habit(day.plusDays(-3), null, 8000f),
            )
        ).execute()

        // Both habits are open, yet only the newer 8000 goal appears, since the list keeps one
        // habit per type.
        assertEquals(listOf(8000f), repository.findActiveDailyHabits(day).map { it.dailyGoal })
    }

    @Test
    fun olderHabitsAreEndedWhereTheNextOneStartsAndADisabledOneAtItsLastChange() = runBlocking {
        InsertHabits(
            listOf(
                habit(day.plusDays(-10), null, 5000f),
                habit(day.plusDays(-6), null, 8000f, enabled = false, modified = day.plusDays(-2)),
            )
        ).execute()

        // The open -10 habit is ended at -6, where the next one starts. The disabled one is ended
        // at its modified time, -2, and is enabled again.
        repository.performHabitTimestampEndCorrectionIfNeeded()

        val habits = repository.getAllHabitsByType(HabitType.STEPS)
        // The checks expect the older habit to come first in the returned list.
        assertEquals(2, habits.size)
        assertEquals(day.plusDays(-6).getMillis(), habits[0].timestampEnd!!.getMillis())
        assertEquals(day.plusDays(-2).getMillis(), habits[1].timestampEnd!!.getMillis())
        assertEquals(true, habits[1].enabled)
    }
}
