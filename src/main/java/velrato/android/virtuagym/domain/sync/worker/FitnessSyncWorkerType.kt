/*
 * Lists the app's sync workers. Each entry wraps a SyncWorkerManager.SyncWorkerType made from a
 * work name and a worker class. The top-level functions return the type held by single entries for
 * code that needs only that one.
 */
package velrato.android.virtuagym.domain.sync.worker

import velrato.android.common.domain.sync.worker.SyncWorkerManager

/**
 * The app's sync workers: each entry pairs the unique work name with the worker class to run.
 */
enum class FitnessSyncWorkerType(val type: SyncWorkerManager.SyncWorkerType) {
    /**
     * Each type is built once with its entry, so every read of an entry's type gives the same
     * instance.
     */
    LOGIN_SYNC(SyncWorkerManager.SyncWorkerType("login_sync", FitnessLoginSyncWorker::class.java)),
    FULL_SYNC(SyncWorkerManager.SyncWorkerType("full_sync", FitnessFullSyncWorker::class.java)),
    FROM_BACKGROUND_SYNC(SyncWorkerManager.SyncWorkerType("from_background_sync", FitnessFromBackgroundSyncWorker::class.java)),
    TO_BACKGROUND_SYNC(SyncWorkerManager.SyncWorkerType("to_background_sync", FitnessToBackgroundSyncWorker::class.java)),
    ACTIVITY_SYNC(SyncWorkerManager.SyncWorkerType("activity_sync", FitnessActivitySyncWorker::class.java)),
    ACTIVITY_DIRTY_SYNC(SyncWorkerManager.SyncWorkerType("activity_dirty_sync", FitnessActivityDirtySyncWorker::class.java)),
    CHALLENGE_UPDATE_SYNC(SyncWorkerManager.SyncWorkerType("challenge_update_sync", FitnessChallengeUpdateSyncWorker::class.java)),
    TRAINING_SESSION_FITPOINTS_SYNC(SyncWorkerManager.SyncWorkerType("training_session_fitpoints_sync", FitnessFitpointsTrainingSessionSyncWorker::class.java)),
    CLUB_SYNC(SyncWorkerManager.SyncWorkerType("club_sync", ClubSyncWorker::class.java)),
    JOINED_GROUPS_SYNC(SyncWorkerManager.SyncWorkerType("joined_groups_sync", FitnessJoinedGroupsSyncWorker::class.java)),
    NOTIFICATION_SYNC(SyncWorkerManager.SyncWorkerType("notification_sync", FitnessNotificationSyncWorker::class.java)),
    COACH_CLIENTS_SYNC(SyncWorkerManager.SyncWorkerType("coach_clients_sync", CoachClientsSyncWorker::class.java)),
    /**
     * This is the last entry and no members follow, so no semicolon closes the list.
     */
    COACH_SELECTED_CLIENT_SYNC(SyncWorkerManager.SyncWorkerType("coach_selected_client_sync", CoachSelectedClientSyncWorker::class.java))
}

/**
 * Each of these functions returns the type of one entry, by the entry it reads and not by its own
 * name.
 */
internal fun clubSyncTypeInitializer() = FitnessSyncWorkerType.CLUB_SYNC.type

internal fun coachClientsSyncTypeInitializer() = FitnessSyncWorkerType.COACH_CLIENTS_SYNC.type

/**
 * createSyncType gives the type of TO_BACKGROUND_SYNC.
 */
internal fun createSyncType() = FitnessSyncWorkerType.TO_BACKGROUND_SYNC.type

/**
 * Despite the capitalised name, this is a function; it returns the JOINED_GROUPS_SYNC type.
 */
internal fun FitnessJoinedGroupsSyncWorkerSyncType() = FitnessSyncWorkerType.JOINED_GROUPS_SYNC.type

internal fun FitnessLoginSyncWorkerSyncType() = FitnessSyncWorkerType.LOGIN_SYNC.type

internal fun FitnessNotificationSyncWorkerSyncType() = FitnessSyncWorkerType.NOTIFICATION_SYNC.type
