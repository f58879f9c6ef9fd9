/*
 * Runs the training session sync for the signed-in user through the SyncTask base class, whose
 * hooks are overridden here. Locally dirty sessions are sent one by one with a PUT by guid and
 * saved back clean on success. The server's sessions changed since the stored last sync time are
 * then fetched page by page and saved, except those still dirty here. The sync start time, taken
 * before any request, becomes the new last sync time and is kept in preferences under a key per
 * user id.
 */
package velrato.android.activity_core.trainingsessions.sync

import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.trainingsessions.db.TrainingSessionDataMapper
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.trainingsessions.db.TrainingSessionSyncInteractor
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.activity_core.trainingsessions.model.TrainingSessionActivity
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionJsonModel
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.VelratoAppBase
import velrato.android.logging.Logger
import java.util.Date
import javax.inject.Inject

/**
 * Syncs the user's training sessions with the training sessions service: the sessions changed here
 * are sent, then the sessions changed on the server since the last sync are stored, page by page.
 */
class TrainingSessionsSync @Inject constructor() : SyncTask<TrainingSession>() {

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var syncPermissionInteractor: SyncPermissionInteractor

    /**
     * Set at the start of each sync and saved as the last sync time once the download completes,
     * so server changes made during this sync are fetched again next time.
     */
    private var syncStartTime = 0L

    override fun getInteractor(): SyncableObjectInteractor<TrainingSession> = TrainingSessionSyncInteractor

    override fun useBatchRequests() = false

    /** Sends the local changes; a full sync also fetches the server's. Guests and users whose club keeps the tracker off don't sync. */
    suspend fun sync(fullSync: Boolean) {
        // Guests and users without progress tracker sync permission return before the start time
        // is set or any request is made.
        if (userDetails.isGuest() || !syncPermissionInteractor.canSyncProgressTracker()) return
        syncStartTime = System.currentTimeMillis()
        // A full sync runs the base class's sync; otherwise only sendLocalChanges runs.
        if (fullSync) sync() else sendLocalChanges()
    }

    override suspend fun sendUpdated() {
        // Only sessions with the dirty flag set are sent; sessions with only dirtyFitpoints set
        // are not in this list.
        sendMutateRequests(TrainingSessionSyncInteractor.findUpdated()) { sendRequestForUpdatedObject(it) }
    }

    override suspend fun sendRequestForUpdatedObject(obj: TrainingSession) {
        try {
            val response = retrofitApiClient.getTrainingSessionApiClient().putTrainingSession(obj.guid, toJsonModel(obj))
            // On success, the dirty flag is cleared and written back with updateNeedsSync true, so
            // the stored row becomes clean too.
            if (response.isSuccessful) {
                obj.dirty = false
                TrainingSessionDataMapper.save(listOf(obj))
            } else if (!response.isRetryable()) {
                throw Exception(response.errorBody()?.string())
            }
        } catch (e: Exception) {
            // The session stays dirty and is sent again by the next sync.
            Logger.logException(e)
        }
    }

    override suspend fun getRemoteChanges(page: Int) {
        val response = retrofitApiClient.getTrainingSessionApiClient()
            .getTrainingSessions(userDetails.getUserId(), lastSyncTime(), page)
        // A failed download returns without saving a last sync time, so the next sync asks again
        // from the old one.
        if (!response.isSuccessful) {
            Logger.log("TrainingSessionsSync - download failed: " + response.code(), "Sync")
            return
        }
        // An empty body also leaves the last sync time unchanged.
        val body = response.body() ?: return
        val sessions = body.data.orEmpty().mapNotNull { json ->
            // A session changed here and not sent yet keeps the local changes.
            val local = TrainingSessionRepository.getByGuid(json.guid, allowDeleted = true)
            // getByGuid with allowDeleted true also finds locally deleted sessions, so a deleted
            // session that is still dirty is not overwritten either.
            if (local?.dirty == true) null else fromJsonModel(json)
        }
        // Sessions from the server carry dirty false, so the stored rows end up clean whether they
        // were updated or inserted.
        TrainingSessionDataMapper.save(sessions, updateNeedsSync = true)
        val meta = body.meta
        // With page meta, the base class's handlePagination takes over and gets the start time.
        // Without meta, the start time is saved here directly.
        if (meta != null) handlePagination(meta, syncStartTime) else saveLastSyncTime(syncStartTime)
    }

    override fun saveLastSyncTime(time: Long) {
        // The key holds the user id, so each account on the device keeps its own last sync time.
        VelratoAppBase.prefs.putLong(time, KEY_LAST_SYNC + userDetails.getUserId())
    }

    private fun lastSyncTime(): Long = VelratoAppBase.prefs.getLong(KEY_LAST_SYNC + userDetails.getUserId())

    /**
     * activity_instance_ids are the remote ids from the link list or, when that list is null, the
     * activities' server ids. Activities without a remote id are left out, and with neither list
     * an empty list is sent. No dirty flag is sent.
     */
    private fun toJsonModel(session: TrainingSession) = TrainingSessionJsonModel(
        guid = session.guid,
        user_id = session.userId,
        perform_date = session.performDate.time,
        heart_rate_session = session.heartRateSession,
        timestamp_hr_started = session.timestampHrStarted?.getMillis(),
        timestamp_created = session.timestampCreated.getMillis(),
        timestamp_started = session.timestampStarted?.getMillis(),
        timestamp_updated = session.timestampUpdated.getMillis(),
        timestamp_deleted = session.timestampDeleted?.getMillis(),
        timestamp_completed = session.timestampCompleted?.getMillis(),
        activity_instance_ids = (session.trainingSessionActivities?.mapNotNull { it.activityRemoteId }
            ?: session.activityInstances?.mapNotNull { it.serverId }).orEmpty(),
        gps_start_point = session.gpsStartPoint,
        gps_relative_path = session.gpsRelativePath,
        fitpoints = session.fitpoints,
        pauses = session.pauses,
    )

    /**
     * The positional arguments follow TrainingSession's constructor order. dirty and
     * dirtyFitpoints come in as false and activityInstances as null, so TrainingSessionDataMapper
     * writes the links from trainingSessionActivities.
     */
    private fun fromJsonModel(json: TrainingSessionJsonModel) = TrainingSession(
        json.guid,
        json.user_id,
        Date(json.perform_date),
        json.heart_rate_session,
        json.timestamp_hr_started?.let { Timestamp.fromMillis(it) },
        Timestamp.fromMillis(json.timestamp_created),
        json.timestamp_started?.let { Timestamp.fromMillis(it) },
        Timestamp.fromMillis(json.timestamp_updated),
        json.timestamp_deleted?.let { Timestamp.fromMillis(it) },
        json.timestamp_completed?.let { Timestamp.fromMillis(it) },
        false,
        json.activity_instance_ids.map { TrainingSessionActivity(json.guid, localActivityId(it), it) }.toMutableList(),
        null,
        json.gps_start_point,
        json.gps_relative_path,
        json.fitpoints,
        false,
        json.pauses,
    )

    /** The local id of the activity with this remote id; null when it isn't stored here (yet). */
    private fun localActivityId(remoteId: Long): Long? =
        SelectDatabaseOperation(
            SqlQueryBuilder().apply {
                // Runs one query for each remote id and takes the first matching row's id. No
                // match gives null, which is stored as a NULL local id in the link.
                select(ActivityTable.idColumn)
                from(ActivityTable.tableName)
                where(ActivityTable.actinstIdColumn).equalTo(remoteId)
            }.build()
        ).execute().use { if (it.moveToFirst()) it.getLong(0) else null }

    companion object {
        private const val KEY_LAST_SYNC = "sync.training_sessions.last_sync."
    }
}
