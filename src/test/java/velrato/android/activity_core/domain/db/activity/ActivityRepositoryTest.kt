/*
 * Checks ActivityRepository's queries against an in-memory SQLite database that is built fresh for
 * each test. setUp creates the activity table and puts it in AsyncDatabaseOperation's shared
 * appDatabase field, and tearDown clears that field before closing the database. Each test inserts
 * rows through insert, runs one repository query and compares the order values of the result. The
 * rows that should be left out each differ from a matching row in one thing only (user, deleted
 * flag, plan instance or time), so every filter is checked on its own.
 */
package velrato.android.activity_core.domain.db.activity

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.WeightUnit
import java.util.concurrent.TimeUnit

/** The activities of a plan from a day on: the query's values are bound, not lost. */
@RunWith(RobolectricTestRunner::class)
class ActivityRepositoryTest {

    private lateinit var db: SQLiteDatabase
    /**
     * The mapper is given km, kph and kg units. The assertions read only order, so the chosen
     * units affect no check here.
     */
    private val repository = ActivityRepository().apply {
        activityMapper = ActivityMapper().apply {
            distanceUnit = DistanceUnit.KM
            speedUnit = SpeedUnit.KPH
            weightUnit = WeightUnit.KG
        }
    }

    @Before
    fun setUp() {
        // A null path gives an in-memory database, so no rows carry over between tests.
        db = SQLiteDatabase.create(null)
        ActivityTable().onCreate(db)
        // The repository is given no database here, so this shared field is what its queries
        // reach.
        AsyncDatabaseOperation.appDatabase = db
    }

    @After
    fun tearDown() {
        // The field is cleared before closing so that nothing later reuses a closed database
        // through it.
        AsyncDatabaseOperation.appDatabase = null
        db.close()
    }

    /**
     * Only the columns the tests vary are parameters. The other columns get fixed values, and
     * modified copies timestamp. insertOrThrow makes a rejected fixture row fail the test at once.
     */
    private fun insert(userId: Int, planInstanceLocalId: Long, timestamp: Long, ord: Int, deleted: Int = 0, origin: String? = null) {
        db.insertOrThrow(ActivityTable.tableName, null, ContentValues().apply {
            put(ActivityTable.externalOriginColumn, origin)
            put(ActivityTable.userIdColumn, userId)
            put(ActivityTable.planinstLocalIdColumn, planInstanceLocalId)
            put(ActivityTable.timestampColumn, timestamp)
            put(ActivityTable.ordColumn, ord)
            put(ActivityTable.deletedColumn, deleted)
            put(ActivityTable.activityDefinitionIdColumn, 1)
            put(ActivityTable.modifiedColumn, timestamp)
            put(ActivityTable.setTypeColumn, 0)
            put(ActivityTable.linkedToNextInOrderColumn, 0)
        })
    }

    @Test
    fun findsTheUsersUndeletedPlanActivitiesFromTheDayInOrder() {
        // For 1,000 ms on, plan instance 3 and user 7: ord 2 (2,000) and ord 1 (3,000) match. Ord
        // 0 is too early, ord 3 is deleted, ord 4 belongs to user 8 and ord 5 to plan instance 4.
        insert(userId = 7, planInstanceLocalId = 3, timestamp = 2_000, ord = 2)
        insert(userId = 7, planInstanceLocalId = 3, timestamp = 3_000, ord = 1)
        insert(userId = 7, planInstanceLocalId = 3, timestamp = 500, ord = 0)
        insert(userId = 7, planInstanceLocalId = 3, timestamp = 2_500, ord = 3, deleted = 1)
        insert(userId = 8, planInstanceLocalId = 3, timestamp = 2_500, ord = 4)
        insert(userId = 7, planInstanceLocalId = 4, timestamp = 2_500, ord = 5)

        val found = repository.findActivitiesFrom(Timestamp(1_000, TimeUnit.MILLISECONDS), 3, 0, 7)

        // Ord 1 comes first even though its timestamp is later, so the result is sorted by order
        // and not by time.
        assertEquals(listOf(1, 2), found.map { it.order })
    }

    @Test
    fun findsTheUsersUndeletedActivitiesOfTheDayOnly() {
        // Noon keeps withTime(0, 0, 0) and endOfDay on the same calendar date.
        val day = Timestamp.now().withTime(12, 0, 0)
        val midnight = day.withTime(0, 0, 0).toMillis()
        insert(userId = 7, planInstanceLocalId = 0, timestamp = midnight + 1_000, ord = 2)
        // This row sits exactly at endOfDay, so its match shows that the day's upper bound is
        // inclusive.
        insert(userId = 7, planInstanceLocalId = 0, timestamp = day.endOfDay().toMillis(), ord = 1)
        // One second before midnight is the previous day and must be excluded.
        insert(userId = 7, planInstanceLocalId = 0, timestamp = midnight - 1_000, ord = 3)
        insert(userId = 7, planInstanceLocalId = 0, timestamp = midnight + 2_000, ord = 4, deleted = 1)
        insert(userId = 8, planInstanceLocalId = 0, timestamp = midnight + 2_000, ord = 5)

        // findAllForDay is a suspend function, so it needs a coroutine.
        val found = runBlocking { repository.findAllForDay(day, 7) }

        assertEquals(listOf(1, 2), found.map { it.order })
    }

    @Test
    fun findsThePlanInstancesActivitiesOfTheItemsDayForCopyAndMove() {
        val day = Timestamp.now().withTime(12, 0, 0)
        val midnight = day.withTime(0, 0, 0).toMillis()
        insert(userId = 7, planInstanceLocalId = 3, timestamp = midnight + 2_000, ord = 2)
        // This row sits exactly at midnight and is expected in the result, so the day's lower
        // bound is inclusive.
        insert(userId = 7, planInstanceLocalId = 3, timestamp = midnight, ord = 1)
        insert(userId = 7, planInstanceLocalId = 3, timestamp = midnight - 1_000, ord = 0)
        insert(userId = 7, planInstanceLocalId = 4, timestamp = midnight + 2_000, ord = 3)
        insert(userId = 7, planInstanceLocalId = 3, timestamp = midnight + 2_000, ord = 4, deleted = 1)

        // Of the five rows, only ords 1 and 2 are plan instance 3, undeleted and on the day.
        val found = repository.getPlanActivities(day, 0L, 3L, 7)

        assertEquals(listOf(1, 2), found.map { it.order })
    }

    @Test
    fun findsADaysActivitiesOfAnOriginWhateverTheCaseWithDeletedOnesOnlyWhenAsked() {
        val day = Timestamp.now().withTime(12, 0, 0)
        insert(userId = 7, planInstanceLocalId = 0, timestamp = day.toMillis(), ord = 1, origin = "Health_Connect")
        // The origin strings differ only in case from the query text, which shows the origin match
        // ignores case. google_fit never matches.
        insert(userId = 7, planInstanceLocalId = 0, timestamp = day.toMillis(), ord = 2, origin = "health_connect", deleted = 1)
        insert(userId = 7, planInstanceLocalId = 0, timestamp = day.toMillis(), ord = 3, origin = "google_fit")

        val undeleted = runBlocking { repository.findByExternalOriginOnDay("HEALTH_CONNECT", day, 7, false) }
        val all = runBlocking { repository.findByExternalOriginOnDay("health_connect", day, 7, true) }

        assertEquals(listOf(1), undeleted.map { it.order })
        // With deleted rows included, the deleted ord 2 is expected before ord 1 at the same
        // timestamp, so this result is not ascending by order.
        assertEquals(listOf(2, 1), all.map { it.order })
    }
}
