/*
 * Checks MemberNoteDataMapper.replaceAllNonDirtyForClient on an in-memory member_note table shared
 * through AsyncDatabaseOperation. Rows are seeded for the client with local id 3 and remote id 9,
 * plus one for another client, and the table is then read back as note text with its local member
 * id.
 */
package velrato.android.coaching.domain.db.note

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.unit.Timestamp

@RunWith(RobolectricTestRunner::class)
class MemberNoteDataMapperTest {

    private lateinit var db: SQLiteDatabase

    @Before
    fun setUp() {
        db = SQLiteDatabase.create(null)
        MemberNoteTable().onCreate(db)
        AsyncDatabaseOperation.appDatabase = db
    }

    @After
    fun tearDown() {
        AsyncDatabaseOperation.appDatabase = null
        db.close()
    }

    private fun storedNote(text: String, localMemberId: Long, memberId: Long, dirty: Int) {
        db.insertOrThrow("member_note", null, ContentValues().apply {
            put("note_text", text)
            put("member_id", memberId)
            put("local_member_id", localMemberId)
            put("dirty", dirty)
            put("deleted", 0)
        })
    }

    /**
     * Only the text and the dirty flag vary between notes.
     */
    private fun note(text: String, dirty: Boolean) =
        MemberNote(null, 7, null, null, 1, Timestamp.now(), text, "general", "Coach", null, 2, null, false, dirty)

    /**
     * Rows are sorted by text so that the expected list does not depend on insert order.
     */
    private fun rows(): List<Pair<String, Long>> =
        db.rawQuery("select note_text, local_member_id from member_note order by note_text", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) to c.getLong(1) else null }.toList()
        }

    @Test
    fun replaceKeepsLocalChangesAndStoresOnlyCleanNotesForTheClient() {
        storedNote("old clean", 3, 9, 0)
        storedNote("old dirty", 3, 9, 1)
        storedNote("other client", 4, 10, 0)
        val mapper = MemberNoteDataMapper().apply { this.mapper = MemberNoteMapper() }
        // The client's ids match the first two seeded rows.
        val client = CoachClient(localId = 3, remoteId = 9)

        mapper.replaceAllNonDirtyForClient(client, listOf(note("new", false), note("new dirty", true)))
            .toBlocking().value()

        // Old clean is replaced and old dirty is kept. The other client's row is untouched, and
        // new is stored under the client's local id 3. The dirty new note is not stored.
        assertEquals(listOf("new" to 3L, "old dirty" to 3L, "other client" to 4L), rows())
    }
}
