/*
 * Runs body metric database operations against an in-memory SQLite database created for each test,
 * holding only the body metric and definition tables. Results are read back through
 * BodyMetricSyncInteractor, BodyMetricDefinitionRepository or raw SQL. setUp points
 * AsyncDatabaseOperation.appDatabase at the new database before any operation runs, and tearDown
 * clears it before closing that database. Metric rows are written directly through ContentValues,
 * so each test decides which metrics carry a remote id.
 */
package velrato.android.features.progress.domain.db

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
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.common.domain.db.bodymetricdefinition.BodyMetricDefinitionTable
import velrato.android.features.progress.domain.db.bodymetric.operation.MarkBodyMetricsDeleted
import velrato.android.features.progress.domain.db.bodymetricdefinition.operation.InsertBodyMetricDefinitions
import velrato.android.features.progress.domain.db.bodymetricdefinition.operation.SetRemoteId
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncInteractor

/** Deleting, syncing and defining body metrics as the sync and the screens store them. */
@RunWith(RobolectricTestRunner::class)
class BodyMetricOperationsTest {

    private lateinit var db: SQLiteDatabase
    /**
     * The mapper is set by hand; the interactor's reads below depend on it.
     */
    private val syncInteractor = BodyMetricSyncInteractor().apply { bodyMetricMapper = BodyMetricMapper() }

    @Before
    fun setUp() {
        // A null path gives an in-memory database that disappears when closed, so every test
        // starts empty.
        db = SQLiteDatabase.create(null)
        BodyMetricTable().onCreate(db)
        BodyMetricDefinitionTable().onCreate(db)
        AsyncDatabaseOperation.appDatabase = db
    }

    @After
    fun tearDown() {
        AsyncDatabaseOperation.appDatabase = null
        db.close()
    }

    /**
     * Inserts a weight row and returns a BodyMetric whose localId is the new row id. With a null
     * remoteId the REMOTE_ID column is left out, so the row takes the column's default.
     */
    private fun stored(remoteId: Long?): BodyMetric {
        val values = ContentValues().apply {
            remoteId?.let { put(BodyMetricTable.REMOTE_ID, it) }
            put(BodyMetricTable.TYPE, "weight")
            put(BodyMetricTable.VALUE, 80f)
            put(BodyMetricTable.DATE, 1_700_000_000_000L)
        }
        return BodyMetric(null, "weight", 80f, Timestamp.fromMillis(1_700_000_000_000L), "kg", false).apply {
            localId = db.insertOrThrow(BodyMetricTable.TABLE, null, values)
            this.remoteId = remoteId
        }
    }

    /**
     * Counts every row in the table, whatever state it is in.
     */
    private fun rowCount(): Int = db.rawQuery("SELECT COUNT(*) FROM ${BodyMetricTable.TABLE}", null).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun aSyncedMetricIsFlaggedForTheServerAndAnUnsyncedOneIsRemoved() = runBlocking {
        val synced = stored(remoteId = 42L)
        val unsynced = stored(remoteId = null)

        // Both metrics count as handled, yet only one row remains. The one with remote id 42 is
        // kept and returned as syncable, and the one without a remote id is gone.
        assertEquals(2, MarkBodyMetricsDeleted(listOf(synced, unsynced)).execute())

        assertEquals(1, rowCount())
        assertEquals(listOf(42L), syncInteractor.getSyncableObjects().map { it.remoteId })
        // The removed unsynced row no longer appears in the list getDeletedObjects returns.
        assertEquals(emptyList<BodyMetric>(), syncInteractor.getDeletedObjects())
    }

    @Test
    fun aMetricLeavesTheUnsyncedOnesOnlyOnceItGetsAPositiveRemoteId() = runBlocking {
        val metric = stored(remoteId = null)

        // A remote id of 0 updates no row, and the metric stays in the list getDeletedObjects
        // returns.
        assertEquals(0, SetRemoteId(metric, 0L).execute())
        assertEquals(listOf(metric.localId), syncInteractor.getDeletedObjects().map { it.localId })

        // A positive remote id, 7, updates one row, and the metric leaves that list.
        assertEquals(1, SetRemoteId(metric, 7L).execute())
        assertEquals(emptyList<BodyMetric>(), syncInteractor.getDeletedObjects())
    }

    @Test
    fun aDefinitionStoredAgainReplacesTheOneOfItsType() = runBlocking {
        val first = BodyMetricDefinition("weight", "Weight", BodyMetricDefinition.Unit("kg"))
        val second = BodyMetricDefinition("weight", "Body weight", BodyMetricDefinition.Unit("kg", "%.2f"), isProOnly = true)
        val insert = InsertBodyMetricDefinitions(listOf(first, second)).apply { mapper = BodyMetricDefinitionMapper() }

        // Both inserts count, but they share the type weight, so only the values written last can
        // be read back.
        assertEquals(2, insert.execute())

        val repository = BodyMetricDefinitionRepository().apply { bodyMetricDefinitionMapper = BodyMetricDefinitionMapper() }
        val stored = repository.findByType("weight")!!
        assertEquals("Body weight", stored.name)
        assertEquals("%.2f", stored.unit.format)
        assertEquals(true, stored.isProOnly)
        // WEIGHT comes out although neither definition passes a unit type.
        assertEquals(BodyMetricDefinition.UnitType.WEIGHT, stored.unitType)
        // A type never stored gives null rather than an error.
        assertNull(repository.findByType("fat"))
    }
}
