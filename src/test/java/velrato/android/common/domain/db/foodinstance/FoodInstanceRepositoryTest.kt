/*
 * Stores FoodInstance rows directly into an in-memory food_instance table through the mapper. It
 * reads them through FoodInstanceRepository and FoodInstanceSyncInteractor, both given that same
 * mapper. AsyncDatabaseOperation.appDatabase points at the test database between setup and
 * teardown. Every date is built from one fixed day, so results do not depend on when the tests
 * run. A remote id of 0 marks an instance the server does not know yet.
 */
package velrato.android.common.domain.db.foodinstance

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.foodinstance.sync.FoodInstanceSyncInteractor
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.model.foodinstance.FoodInstanceMapper

/** The food diary's reads: a day's instances, the last one of an eat time, and what sync sends. */
@RunWith(RobolectricTestRunner::class)
class FoodInstanceRepositoryTest {

    private lateinit var db: SQLiteDatabase
    private val mapper = FoodInstanceMapper()
    private val repository = FoodInstanceRepository().apply { foodInstanceMapper = mapper }
    /**
     * A fixed instant cut to the start of its day; the tests use only times relative to it.
     */
    private val day = Timestamp.fromSeconds(1_700_000_000L).startOfDay()

    @Before
    fun setUp() {
        db = SQLiteDatabase.create(null)
        FoodInstanceTable().onCreate(db)
        AsyncDatabaseOperation.appDatabase = db
    }

    @After
    fun tearDown() {
        AsyncDatabaseOperation.appDatabase = null
        db.close()
    }

    /**
     * Every row gets amount 1.5, eaten true, weight 150 and definition id "food-" plus the remote
     * id; insert returns the new row id.
     */
    private fun store(remoteId: Long, date: Timestamp, eatTime: Int = 1, deleted: Boolean = false): Long =
        db.insert(
            "food_instance", null,
            mapper.toContentValues(
                FoodInstance(
                    remoteId = remoteId, definitionRemoteId = "food-$remoteId", date = date, amount = 1.5,
                    eaten = true, eatTime = eatTime, weight = 150.0, deleted = deleted,
                )
            )
        )

    @Test
    fun aDayHoldsItsLiveInstancesFromMidnightToItsLastSecondSyncedOnesFirst() = runBlocking {
        // Rows are inserted out of order, so the expected order has to come from the query.
        store(0, day.withTime(12, 0, 0))
        // endOfDay is the day's last second and still belongs to the day.
        store(30, day.endOfDay())
        store(20, day)
        store(40, day.withTime(9, 0, 0), deleted = true)
        // One second past endOfDay falls on the next day and is left out.
        store(50, Timestamp.fromSeconds(day.endOfDay().seconds() + 1))

        // Any time on the day finds the same rows; 15:00 is used here.
        val found = repository.findForDay(day.withTime(15, 0, 0))

        // Synced rows come first by date, 20 at midnight and then 30 at the last second, followed
        // by the unsynced 0 at noon; the deleted 40 and the next-day 50 are left out.
        assertEquals(listOf(20L, 30L, 0L), found.map { it.remoteId })
        assertEquals(day.seconds(), found.first().date.seconds())
        assertEquals(1.5, found.first().amount, 0.0)
    }

    @Test
    fun anEatTimeGivesItsLatestInstanceLeavingOutTheDaysBounds() = runBlocking {
        store(1, day, eatTime = 3)
        store(2, day.withTime(8, 0, 0), eatTime = 1)
        store(3, day.withTime(10, 0, 0), eatTime = 1)
        store(4, day.withTime(11, 0, 0), eatTime = 2)

        // Eat time 1 has rows at 8:00 and 10:00; only the later one, 3, is returned.
        assertEquals(listOf(3L), repository.findFoodInstancesForEattimeOnDay(day, 1).map { it.remoteId })
        // Instance 1 with eat time 3 sits exactly at midnight, the day's lower bound, and this
        // query does not find it.
        assertEquals(emptyList<Long>(), repository.findFoodInstancesForEattimeOnDay(day, 3).map { it.remoteId })
        // Instance 4 is both the last inserted and the latest in time, at 11:00.
        assertEquals(4L, repository.findFoodInstanceFromDayLastTracked()?.remoteId)
        assertEquals(3L, repository.findByRemoteIdAsync(3L)?.remoteId)
        // An unknown remote id gives null rather than throwing.
        assertNull(repository.findByRemoteIdAsync(99L))
    }

    @Test
    fun syncSendsDeletionsOnlyForInstancesTheServerKnows() = runBlocking {
        // Deleted and known to the server, so 7 must be sent.
        store(7, day, deleted = true)
        // Deleted but with remote id 0, so the server holds nothing to delete.
        store(0, day, deleted = true)
        // Built from a FoodInstance with only date and deleted set, and with the inst_id column
        // forced to 0; it must be skipped as well.
        db.insert("food_instance", null, ContentValues(mapper.toContentValues(FoodInstance(date = day, deleted = true))).apply {
            put("inst_id", 0L)
        })
        // Known but not deleted, so 8 is not sent.
        store(8, day)

        // The qualified this takes the test's mapper rather than the interactor's own property of
        // the same name.
        val interactor = FoodInstanceSyncInteractor().apply { this.mapper = this@FoodInstanceRepositoryTest.mapper }

        assertEquals(listOf(7L), interactor.findDeleted().map { it.remoteId })
    }
}
