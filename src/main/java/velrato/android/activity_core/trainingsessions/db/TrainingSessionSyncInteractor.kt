package velrato.android.activity_core.trainingsessions.db

import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor

/** The training sessions that a sync sends: the changed ones, and those whose fitpoints changed. */
object TrainingSessionSyncInteractor : SyncableObjectInteractor<TrainingSession>() {

    /** Changed here and not sent yet (the dirty flag). */
    override suspend fun findUpdated(): List<TrainingSession> = TrainingSessionRepository.select(SqlQueryBuilder().apply {
        from(TrainingSessionTable.tableName)
        where(TrainingSessionTable.dirty).equalTo(1)
    })

    /** The sessions whose fitpoints still have to be sent or deleted. */
    override suspend fun getPendingObjects(): List<TrainingSession> = TrainingSessionRepository.select(SqlQueryBuilder().apply {
        from(TrainingSessionTable.tableName)
        where(TrainingSessionTable.dirtyFitpoints).equalTo(1)
    })

    override fun updateSyncTimestamp(objectId: Long, timestamp: Long?) {}
}
