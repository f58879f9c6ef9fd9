/*
 * Syncs data for a coach's selected client as a sync worker, and runs only when the user is a
 * coach with fitness activity enabled. getSyncTasks builds an Rx Single chain. For a user who is
 * also a client, the client sync and the upload of local plan and activity changes run in order,
 * followed by two zipped groups of coach-client tasks; any other user gets only the client sync.
 * runCoroutineSyncs then runs three suspend syncs in turn. When the base work succeeds, the
 * elapsed time is logged, the sync timestamp is stored and a finish event is posted.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsSync
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncTask
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.activity.CoachClientActivitySyncTask
import velrato.android.virtuagym.domain.sync.task.coach.bodymetric.CoachClientBodyMetricSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.event.CoachClientClubEventSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.foodplan.CoachClientFoodPlanSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.medical.CoachClientMedicalInfoSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.note.CoachClientMemberNoteSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.planinstance.CoachClientPlanInstanceSyncTask
import velrato.android.virtuagym.domain.sync.task.flexibleschedule.FlexibleScheduleBookedEventsSyncTask
import javax.inject.Inject
import rx.Single

class CoachSelectedClientSyncWorker(context: Context, workerParams: WorkerParameters) :
    SyncWorker(context, workerParams) {

    /**
     * Each injected field is lateinit and is filled by inject(); reading one before inject() has
     * run throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var coachClientFoodPlanSyncTask: CoachClientFoodPlanSyncTask

    @Inject
    lateinit var coachClientPlanInstanceSyncTask: CoachClientPlanInstanceSyncTask

    @Inject
    lateinit var coachClientMedicalInfoSyncTask: CoachClientMedicalInfoSyncTask

    @Inject
    lateinit var coachClientMemberNoteSyncTask: CoachClientMemberNoteSyncTask

    @Inject
    lateinit var coachClientClubEventSyncTask: CoachClientClubEventSyncTask

    @Inject
    lateinit var coachClientSyncTask: CoachClientSyncTask

    @Inject
    lateinit var sendPlanAndActivitySyncTask: SendPlanAndActivitiesSyncTask

    @Inject
    lateinit var bodyMetricSyncTask: BodyMetricSyncTask

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var trainingSessionsSync: TrainingSessionsSync

    @Inject
    lateinit var flexibleScheduleBookedEventsSyncTask: FlexibleScheduleBookedEventsSyncTask

    @Inject
    lateinit var coachClientActivitySyncTask: CoachClientActivitySyncTask

    @Inject
    lateinit var coachClientBodyMetricSyncTask: CoachClientBodyMetricSyncTask

    override val syncType: SyncWorkerManager.SyncWorkerType by lazy { FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type }

    override fun isSyncEnabled(): Boolean {
        // Both flags must hold, so a coach without fitness activity enabled gets no sync from this
        // worker.
        return userDetails.isCoach() && userDetails.isFitnessActivityEnabled()
    }

    override fun getSyncTasks(): Single<Number> {
        // A client first runs its own sync and sends its local plan and activity changes,
        // then the coach client syncs follow.

        return when {
            // Only users who are also clients take this branch; everyone else gets just
            // coachClientSyncTask, with no upload and no per-area syncs.
            userDetails.isClient() -> {
                // Starting from Single.just(0) delays the coachClientSyncTask.sync() call until
                // subscription; because flatMap passes errors on, a failed client sync skips the
                // upload and both groups.
                val clientSync = Single.just(0)
                    .flatMap { coachClientSyncTask.sync() }
                    .flatMap { sendPlanAndActivitySyncTask.sync() }

                // These sync() calls are made as soon as getSyncTasks runs, unlike the deferred
                // calls in clientSync.
                val bulkSyncTasks = ArrayList<Single<Number>>()
                bulkSyncTasks.add(coachClientActivitySyncTask.sync())
                bulkSyncTasks.add(coachClientBodyMetricSyncTask.sync())
                bulkSyncTasks.add(coachClientPlanInstanceSyncTask.sync())

                // This group is zipped in the step after the bulk group, so it is only subscribed
                // once that group's Single succeeds.
                val individualSyncTasks = ArrayList<Single<Number>>()
                individualSyncTasks.add(coachClientMedicalInfoSyncTask.sync())
                individualSyncTasks.add(coachClientMemberNoteSyncTask.sync())
                individualSyncTasks.add(coachClientClubEventSyncTask.sync())
                individualSyncTasks.add(coachClientFoodPlanSyncTask.sync())

                // Each flatMap drops the value before it, so this branch emits the individual
                // group's result.
                clientSync
                    .flatMap { Single.create(ZipSinglesAction(bulkSyncTasks)) }
                    .flatMap { Single.create(ZipSinglesAction(individualSyncTasks)) }
            }
            else -> coachClientSyncTask.sync()
        }
    }

    override fun inject() {
        Injector.obtain().inject(this)
    }

    /**
     * Logs the time and runs the finish steps after the base work succeeds, so the timestamp and
     * event go out when the work ends, not when it starts.
     */
    override fun performWork(): ListenableWorker.Result {
        // Only a Success result triggers the finish steps; failure and retry results are returned
        // without logging, timestamp or event.
        val result = super.performWork()
        if (result is ListenableWorker.Result.Success) {
            onSuccessAction.logElapsedTime()
        }
        return result
    }

    /**
     * Each call is awaited before the next one starts: training sessions finish first, then local
     * body metric changes are sent, then booked events sync.
     */
    override suspend fun runCoroutineSyncs() {
        trainingSessionsSync.sync(fullSync = true)
        bodyMetricSyncTask.sendLocalChanges()
        flexibleScheduleBookedEventsSyncTask.sync(fullSync = true)
    }

    /**
     * Initialized with the worker, so it already exists when performWork calls it.
     */
    private val onSuccessAction = object : OnSuccessLogTime<Any>("total time") {
        override fun logElapsedTime() {
            super.logElapsedTime()
            // The timestamp is stored under the SYNC option, while the finish event is posted
            // under COACH_CLIENT.
            CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.SYNC, Timestamp.Factory.getCurrentUTCTimestamp())
            this@CoachSelectedClientSyncWorker.onSyncFinished()
            SyncBus.sendSyncFinished(CommonSyncTimestampTracker.Options.COACH_CLIENT)
        }
    }
}
