/*
 * Creates the table that links training sessions to activities, with one row per session and
 * activity pair holding the session's guid and the activity's local and remote id.
 * TrainingSessionDataMapper rewrites a session's rows, and TrainingSessionRepository reads them by
 * guid or by activity id.
 */
package velrato.android.activity_core.trainingsessions.db

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

/** Links activities to training sessions: the session's guid and the activity's local and remote id. */
class TrainingSessionActivityTable : DatabaseTable {

    override fun onCreate(db: SQLiteDatabase) {
        // All three columns are indexed because rows are deleted and read by session guid and
        // looked up by local or remote id. No column is unique, so one activity can be linked to
        // several sessions.
        DatabaseUtils.createTableBuilder(db, tableName)
            .addColumn(trainingSessionGuid, DatabaseUtils.TYPE.TEXT)
            .indexLastColumn()
            .addColumn(localId, DatabaseUtils.TYPE.INTEGER)
            .indexLastColumn()
            .addColumn(remoteId, DatabaseUtils.TYPE.INTEGER)
            .indexLastColumn()
            .create()
    }

    override fun onUpgrade(db: SQLiteDatabase, version: Int) {}

    companion object {
        const val tableName = "training_session_activity_instance"
        const val trainingSessionGuid = "training_session_guid"
        const val localId = "local_id"
        const val remoteId = "remote_id"
    }
}
