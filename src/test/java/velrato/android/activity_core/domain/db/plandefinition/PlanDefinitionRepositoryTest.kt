/*
 * Checks PlanDefinitionRepository against an in-memory plan definition table shared through
 * AsyncDatabaseOperation. setUp seeds four custom plans, one of them deleted. count runs
 * selectCount with a WorkoutFilter and null as its second argument. The last test saves the same
 * model twice through InsertPlanDefinitions and counts the rows.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal

/**
 * The workout browser's count of the user's workouts: search text and difficulty filter, deleted plans left out; the
 * sort order a new workout of the user takes; a workout saved again before it is synced.
 */
@RunWith(RobolectricTestRunner::class)
class PlanDefinitionRepositoryTest {

    private lateinit var db: SQLiteDatabase
    private val repository = PlanDefinitionRepository()

    @Before
    fun setUp() {
        db = SQLiteDatabase.create(null)
        PlanDefinitionTable().onCreate(db)
        AsyncDatabaseOperation.appDatabase = db
        insert("Leg day", Difficulty.INTERMEDIATE, deleted = 0)
        insert("Leg blast", Difficulty.BEGINNER, deleted = 0)
        insert("Arms", Difficulty.INTERMEDIATE, deleted = 0)
        insert("Old leg day", Difficulty.INTERMEDIATE, deleted = 1)
    }

    @After
    fun tearDown() {
        AsyncDatabaseOperation.appDatabase = null
        db.close()
    }

    private fun insert(name: String, difficulty: Difficulty, deleted: Int, order: Int? = null) {
        db.insertOrThrow(PlanDefinitionTable.tableName, null, ContentValues().apply {
            put(PlanDefinitionTable.name, name)
            put(PlanDefinitionTable.difficulty, difficulty.id)
            put(PlanDefinitionTable.description, "")
            put(PlanDefinitionTable.repeat, 0)
            put(PlanDefinitionTable.pro, 0)
            put(PlanDefinitionTable.perWeek, 3)
            put(PlanDefinitionTable.isCustom, 1)
            put(PlanDefinitionTable.deleted, deleted)
            // The seeded rows leave order null. Only the rows added by the ordering test carry a
            // value.
            put(PlanDefinitionTable.order, order)
        })
    }

    private fun count(filter: WorkoutFilter): Int = repository.selectCount(filter, null).toBlocking().value()

    @Test
    fun countsTheUsersWorkoutsMatchingSearchAndDifficulty() {
        // Three of the four seeded plans are undeleted. Old leg day is left out.
        assertEquals(3, count(WorkoutFilter(showOnlyCreatedByMe = true)))
        // Lowercase leg matches both Leg day and Leg blast. Old leg day also contains it but is
        // deleted.
        assertEquals(2, count(WorkoutFilter(searchQuery = "leg", showOnlyCreatedByMe = true)))
        // Adding INTERMEDIATE keeps Leg day and drops Leg blast, which is BEGINNER.
        assertEquals(1, count(WorkoutFilter(searchQuery = "leg", showOnlyCreatedByMe = true, difficulties = listOf(Difficulty.INTERMEDIATE))))
        // The search text is a bound value: a quote in it matches nothing and breaks no SQL.
        assertEquals(0, count(WorkoutFilter(searchQuery = "leg's", showOnlyCreatedByMe = true)))
    }

    @Test
    fun aNewWorkoutOfTheUserIsOrderedAfterTheHighestOne() {
        insert("Core", Difficulty.BEGINNER, deleted = 0, order = 3)
        // The highest order is now 7. The seeded rows have none.
        insert("Back", Difficulty.BEGINNER, deleted = 0, order = 7)

        // 7 + 1 = 8. The suspend variant and the blocking Single variant must agree.
        assertEquals(8, runBlocking { repository.findNextOrderForUserWorkoutsAsync() })
        assertEquals(8, PlanDefinitionRepository.findNextOrderForUserWorkouts().toBlocking().value())
    }

    @Test
    fun savingAnUnsyncedWorkoutAgainUpdatesItsRow() {
        ActivityTable().onCreate(db)
        // Null local and remote ids make this a new plan on the first save.
        val plan = PlanDefinition(
            null, null, "Core", Timestamp.Factory.now(), 1, null, "", Difficulty.BEGINNER, 1800, Goal(0, "", ""),
            Privacy.MYSELF, null, null, listOf("Day 1"), false, 0, false, 3, true, false, true, false, null, false,
            true, listOf(emptyList())
        )
        // The first save inserts the row and gives the model its local id.
        runBlocking { InsertPlanDefinitions(listOf(plan)).executeAsync() }
        // Saved once, it has a local id but no remote id until the sync sends it.
        plan.name = "Core 2"
        // The second save carries that local id, so it must update the row rather than add one.
        runBlocking { InsertPlanDefinitions(listOf(plan)).executeAsync() }

        // The renamed Core 2 row still contains Core, so a second inserted row would make this 2.
        // The result is 1.
        assertEquals(1, count(WorkoutFilter(searchQuery = "Core", showOnlyCreatedByMe = true)))
        // This count of 1 shows that the new name reached the stored row.
        assertEquals(1, count(WorkoutFilter(searchQuery = "Core 2", showOnlyCreatedByMe = true)))
    }
}
