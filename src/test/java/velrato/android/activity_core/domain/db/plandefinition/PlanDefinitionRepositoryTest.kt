package velrato.android.activity_core.domain.db.plandefinition

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.model.difficulty.Difficulty

/** The workout browser's count of the user's workouts: search text and difficulty filter, deleted plans left out. */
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

    private fun insert(name: String, difficulty: Difficulty, deleted: Int) {
        db.insertOrThrow(PlanDefinitionTable.tableName, null, ContentValues().apply {
            put(PlanDefinitionTable.name, name)
            put(PlanDefinitionTable.difficulty, difficulty.id)
            put(PlanDefinitionTable.description, "")
            put(PlanDefinitionTable.repeat, 0)
            put(PlanDefinitionTable.pro, 0)
            put(PlanDefinitionTable.perWeek, 3)
            put(PlanDefinitionTable.isCustom, 1)
            put(PlanDefinitionTable.deleted, deleted)
        })
    }

    private fun count(filter: WorkoutFilter): Int = repository.selectCount(filter, null).toBlocking().value()

    @Test
    fun countsTheUsersWorkoutsMatchingSearchAndDifficulty() {
        assertEquals(3, count(WorkoutFilter(showOnlyCreatedByMe = true)))
        assertEquals(2, count(WorkoutFilter(searchQuery = "leg", showOnlyCreatedByMe = true)))
        assertEquals(1, count(WorkoutFilter(searchQuery = "leg", showOnlyCreatedByMe = true, difficulties = listOf(Difficulty.INTERMEDIATE))))
        // The search text is a bound value: a quote in it matches nothing and breaks no SQL.
        assertEquals(0, count(WorkoutFilter(searchQuery = "leg's", showOnlyCreatedByMe = true)))
    }
}
