/*
 * Creates the training session table, with one row per session and the guid as its unique key. The
 * raw heart rate, GPS and pause data are kept as text, and every timestamp and flag as an integer.
 * The companion's column names are the ones TrainingSessionDataMapper writes and that
 * TrainingSessionRepository and the sync interactor query; the activity link table refers to
 * sessions through the guid.
 */
package velrato.android.activity_core.trainingsessions.db

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

/** The training sessions: one row a session, keyed by its guid; times in milliseconds. */
class TrainingSessionTable : DatabaseTable {

    override fun onCreate(db: SQLiteDatabase) {
        // The guid index and its uniqueness back the update by guid and the CONFLICT_REPLACE
        // insert in TrainingSessionDataMapper. The perform date index backs the range query in
        // TrainingSessionRepository.loadInRange.
        DatabaseUtils.createTableBuilder(db, tableName)
            .addConstrainedColumn(guid, DatabaseUtils.TYPE.TEXT, DatabaseUtils.CONSTRAINT.UNIQUE)
            .indexLastColumn()
            .addColumn(userId, DatabaseUtils.TYPE.INTEGER)
            .addColumn(performDate, DatabaseUtils.TYPE.INTEGER)
            .indexLastColumn()
            .addColumn(heartRate, DatabaseUtils.TYPE.TEXT)
            .addColumn(timestampHrStarted, DatabaseUtils.TYPE.INTEGER)
            .addColumn(timestampCreated, DatabaseUtils.TYPE.INTEGER)
            .addColumn(timestampStarted, DatabaseUtils.TYPE.INTEGER)
            .addColumn(timestampUpdated, DatabaseUtils.TYPE.INTEGER)
            .addColumn(timestampDeleted, DatabaseUtils.TYPE.INTEGER)
            .addColumn(timestampCompleted, DatabaseUtils.TYPE.INTEGER)
            .addColumn(dirty, DatabaseUtils.TYPE.INTEGER)
            .addColumn(gpsStartPoint, DatabaseUtils.TYPE.TEXT)
            .addColumn(gpsRelativePath, DatabaseUtils.TYPE.TEXT)
            .addColumn(fitpoints, DatabaseUtils.TYPE.INTEGER)
            .addColumn(dirtyFitpoints, DatabaseUtils.TYPE.INTEGER)
            .addColumn(pauses, DatabaseUtils.TYPE.TEXT)
            .create()
    }

    override fun onUpgrade(db: SQLiteDatabase, version: Int) {}

    companion object {
        const val tableName = "training_session"
        const val guid = "guid"
        const val userId = "user_id"
        const val performDate = "perform_date"
        const val heartRate = "heart_rate"
        const val timestampHrStarted = "timestamp_hr_started"
        const val timestampCreated = "timestamp_created"
        const val timestampStarted = "timestamp_started"
        const val timestampUpdated = "timestamp_updated"
        const val timestampDeleted = "timestamp_deleted"
        const val timestampCompleted = "timestamp_completed"
        /**
         * dirty and dirtyFitpoints hold 1 or 0, and the sync interactor selects the rows where one
         * of them equals 1.
         */
        const val dirty = "dirty"
        const val gpsStartPoint = "gps_start_point"
        const val gpsRelativePath = "gps_relative_path"
        const val fitpoints = "fitpoints"
        const val dirtyFitpoints = "dirty_fitpoints"
        const val pauses = "pauses"
    }
}
