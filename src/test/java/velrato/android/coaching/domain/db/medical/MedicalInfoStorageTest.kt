/*
 * Checks the medical info table's soft delete and pending-row queries on an in-memory database
 * shared through AsyncDatabaseOperation. Rows are inserted with literal table and column names, so
 * these fixtures break if that schema is renamed. deletedGuids lists the guids of soft-deleted
 * rows so that the result of SoftDeleteByType can be checked.
 */
package velrato.android.coaching.domain.db.medical

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.coaching.domain.db.medical.operation.SoftDeleteByType
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.data.db.operation.AsyncDatabaseOperation

@RunWith(RobolectricTestRunner::class)
class MedicalInfoStorageTest {

    private lateinit var db: SQLiteDatabase

    @Before
    fun setUp() {
        db = SQLiteDatabase.create(null)
        MedicalInfoTable().onCreate(db)
        AsyncDatabaseOperation.appDatabase = db
    }

    @After
    fun tearDown() {
        AsyncDatabaseOperation.appDatabase = null
        db.close()
    }

    private fun insert(guid: String?, localMemberId: Long?, memberId: Long?, type: MedicalInfoType, dirty: Int, deleted: Int) {
        db.insertOrThrow("medical_info", null, ContentValues().apply {
            put("guid", guid)
            put("local_member_id", localMemberId)
            put("member_id", memberId)
            put("type", type.technicalValue)
            put("value", "v")
            put("dirty", dirty)
            put("deleted", deleted)
        })
    }

    /**
     * Sorting by guid makes the comparison independent of insert order.
     */
    private fun deletedGuids(): List<String?> =
        db.rawQuery("select guid from medical_info where deleted = 1 order by guid", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }

    @Test
    fun softDeleteMatchesEitherIdAndOnlyTheType() {
        // Row a matches on local member 5 and row b on member 9. Row c has both ids but another
        // type, and row d has other ids.
        insert("a", 5, null, MedicalInfoType.MAIN_GOAL, 0, 0)
        insert("b", null, 9, MedicalInfoType.MAIN_GOAL, 0, 0)
        insert("c", 5, 9, MedicalInfoType.MANDATORY_INTAKE, 0, 0)
        insert("d", 6, 10, MedicalInfoType.MAIN_GOAL, 0, 0)

        val changed = SoftDeleteByType(5, 9, MedicalInfoType.MAIN_GOAL).execute()

        // execute returns the number of rows it changed, here a and b.
        assertEquals(2, changed)
        assertEquals(listOf("a", "b"), deletedGuids())
    }

    @Test
    fun softDeleteWithoutUsableIdsChangesNothing() {
        // This row stores 0 and 0, yet 0 and -1 must not match it.
        insert("a", 0, 0, MedicalInfoType.MAIN_GOAL, 0, 0)

        assertEquals(0, SoftDeleteByType(0, -1, MedicalInfoType.MAIN_GOAL).execute())
        assertEquals(emptyList<String?>(), deletedGuids())
    }

    @Test
    fun pendingRowsSplitOnGuidAndFlags() = runBlocking {
        // Null guid, dirty and undeleted rows are unsynced. A guid, dirty and undeleted row is
        // updated. A guid, dirty and deleted row is deleted.
        insert(null, 1, 1, MedicalInfoType.MAIN_GOAL, 1, 0)
        insert("updated", 1, 1, MedicalInfoType.MAIN_GOAL, 1, 0)
        insert("deleted", 1, 1, MedicalInfoType.MAIN_GOAL, 1, 1)
        insert("clean", 1, 1, MedicalInfoType.MAIN_GOAL, 0, 0)
        // A null guid row that is also deleted must appear in none of the three lists, and neither
        // must the clean row.
        insert(null, 1, 1, MedicalInfoType.MAIN_GOAL, 1, 1)
        // The repository's mapper is set by hand before any query.
        val repository = MedicalInfoRepository().apply { mapper = MedicalInfoMapper() }

        assertEquals(listOf<String?>(null), repository.findUnsynced().map { it.guid })
        assertEquals(listOf<String?>("updated"), repository.findUpdated().map { it.guid })
        assertEquals(listOf<String?>("deleted"), repository.findDeleted().map { it.guid })
    }
}
