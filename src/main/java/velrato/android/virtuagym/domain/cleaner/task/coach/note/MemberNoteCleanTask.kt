/*
 * Deletes every row of the "member_note" table, named here by a literal string rather than a table
 * constant, in one transaction. It resets no sync time, and FitnessCleaner calls it only for a
 * coach.
 */
package velrato.android.virtuagym.domain.cleaner.task.coach.note

import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import javax.inject.Inject

/** Removes the notes that the coach wrote about clients. */
class MemberNoteCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var memberNoteDataMapper: MemberNoteDataMapper

    suspend fun clean() {
        object : AsyncDatabaseTransaction() {
            override fun execute(): Int = database.delete("member_note", null, null)
        }.execute()
    }
}
