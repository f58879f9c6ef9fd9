package velrato.android.activity_core.domain.db.activity

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityTableTest {

    private lateinit var db: SQLiteDatabase

    @Before
    fun setUp() {
        db = SQLiteDatabase.create(null)
    }

    @After
    fun tearDown() {
        db.close()
    }

    private fun columns(): List<String> =
        db.rawQuery("PRAGMA table_info(${ActivityTable.tableName})", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndexOrThrow("name")) else null }.toList()
        }

    private fun insert(planInstanceLocalId: Long?, planInstanceServerId: Long?) {
        db.insertOrThrow(ActivityTable.tableName, null, ContentValues().apply {
            put(ActivityTable.activityDefinitionIdColumn, 1)
            put(ActivityTable.modifiedColumn, 0)
            put(ActivityTable.setTypeColumn, 0)
            put(ActivityTable.linkedToNextInOrderColumn, 0)
            put(ActivityTable.planinstLocalIdColumn, planInstanceLocalId)
            put(ActivityTable.planinstIdColumn, planInstanceServerId)
        })
    }

    /**
     * The selection is pasted into the SQL as it stands, so it must be a complete expression with
     * no placeholders.
     */
    private fun count(selection: String): Int =
        db.rawQuery("select count(*) from ${ActivityTable.tableName} where $selection", null).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun upgradeStepAddsOnlyItsOwnColumn() {
        // A table with only id and timestamp stands for an old schema, so any other column must
        // come from onUpgrade.
        db.execSQL("create table ${ActivityTable.tableName} (${ActivityTable.idColumn} integer primary key, ${ActivityTable.timestampColumn} integer)")

        // Only the step for 118 runs: eventId appears, while rpe and personalNote, added at other
        // versions, do not.
        ActivityTable().onUpgrade(db, 118)

        val columns = columns()
        assertTrue(ActivityTable.eventIdColumn in columns)
        assertFalse(ActivityTable.rpeColumn in columns)
        assertFalse(ActivityTable.personalNoteColumn in columns)
    }

    @Test
    fun upgradeFromAnOlderVersionAddsTheTrainingSessionColumns() {
        // Steps 120 to 157 are then applied one by one in ascending order, like a chain of version
        // upgrades.
        db.execSQL("create table ${ActivityTable.tableName} (${ActivityTable.idColumn} integer primary key, ${ActivityTable.timestampColumn} integer)")

        (120..157).forEach { ActivityTable().onUpgrade(db, it) }

        val columns = columns()
        listOf(
            ActivityTable.pauseColumn, ActivityTable.resumeColumn, ActivityTable.manualUsageColumn, ActivityTable.floorColumn,
            ActivityTable.trainingSessionActivityInstanceRemoteIdColumn, ActivityTable.trainingSessionActivityInstanceLocalIdColumn
        ).forEach { assertTrue(it, it in columns) }
    }

    @Test
    fun newTableHoldsEveryUpgradedColumn() {
        ActivityTable().onCreate(db)

        val columns = columns()
        listOf(
            ActivityTable.personalNoteColumn, ActivityTable.eventIdColumn,
            ActivityTable.originalActivityInstanceIdColumn, ActivityTable.deviceIdColumn, ActivityTable.rpeColumn
        ).forEach { assertTrue(it, it in columns) }
    }

    @Test
    fun planInstanceSelectionMatchesEitherPositiveIdAndIgnoresUnsetOnes() {
        ActivityTable().onCreate(db)
        insert(5, null)
        insert(null, 7)
        // Ids of 0 stand for unset, so this row must match no selection.
        insert(0, 0)

        assertEquals(1, count(ActivityTable.planInstanceSelection(5, null)))
        // Row (5, null) matches by local id and row (null, 7) by server id, so either id is
        // enough.
        assertEquals(2, count(ActivityTable.planInstanceSelection(5, 7)))
        // Asking for 0 and 0 matches nothing, not even the row that stores 0 and 0.
        assertEquals(0, count(ActivityTable.planInstanceSelection(0, 0)))
    }
}
