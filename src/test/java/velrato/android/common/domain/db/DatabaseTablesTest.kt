/*
 * Runs ClubMemberTable and the DatabaseUtils helpers against an in-memory SQLite database, made
 * fresh for each test and closed after it. The tests cover the member-id rule and the index that
 * ClubMemberTable.onCreate sets up, and how addIndex names new indexes with the table name and a
 * running number. They also check that dropIndexes removes them all, and that the table builder
 * rejects a repeated column or an index with no column before it.
 */
package velrato.android.common.domain.db

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertArrayEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.domain.db.clubmember.ClubMemberTable

@RunWith(RobolectricTestRunner::class)
class DatabaseTablesTest {

    private lateinit var db: SQLiteDatabase

    @Before
    fun setUp() {
        // A null path gives an in-memory database, so nothing is left on disk between tests.
        db = SQLiteDatabase.create(null)
    }

    @After
    fun tearDown() {
        db.close()
    }

    /**
     * Only the member id varies between calls; user and club ids are always 1 and 7.
     */
    private fun member(memberId: Long) = ContentValues().apply {
        put(ClubMemberTable.userId, 1L)
        put(ClubMemberTable.memberId, memberId)
        put(ClubMemberTable.clubId, 7L)
    }

    @Test
    fun clubMemberTableKeepsOneRowPerMemberAndIndexesClubId() {
        ClubMemberTable().onCreate(db)

        // insertOrThrow raises on a constraint clash, where insert would return -1 instead.
        db.insertOrThrow(ClubMemberTable.tableName, null, member(5))
        try {
            db.insertOrThrow(ClubMemberTable.tableName, null, member(5))
            throw AssertionError("a second row for one member id was stored")
        } catch (expected: SQLiteConstraintException) {
        }
        // After onCreate there is exactly one index, numbered 0.
        assertArrayEquals(arrayOf<String?>("club_member_idx0"), DatabaseUtils.getIndexNames(db, ClubMemberTable.tableName))
    }

    @Test
    fun addIndexNumbersAfterExistingIndexesAndDropIndexesRemovesThem() {
        ClubMemberTable().onCreate(db)
        // The new index takes the next number, 1, after the one onCreate made.
        DatabaseUtils.addIndex(db, ClubMemberTable.tableName, ClubMemberTable.userId)
        assertArrayEquals(arrayOf<String?>("club_member_idx0", "club_member_idx1"), DatabaseUtils.getIndexNames(db, ClubMemberTable.tableName))

        DatabaseUtils.dropIndexes(db, ClubMemberTable.tableName)
        assertEquals(0, DatabaseUtils.getIndexNames(db, ClubMemberTable.tableName).size)
    }

    @Test(expected = IllegalArgumentException::class)
    fun tableBuilderRejectsDuplicateColumns() {
        // Nothing is built here, so the check already happens when the column is added.
        DatabaseUtils.createTableBuilder(db, "t").addColumn("a").addColumn("a")
    }

    @Test(expected = IllegalArgumentException::class)
    fun tableBuilderRejectsIndexBeforeAnyColumn() {
        // indexLastColumn needs a column already added; on a fresh builder it throws.
        DatabaseUtils.createTableBuilder(db, "t").indexLastColumn()
    }
}
