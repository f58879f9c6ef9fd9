/*
 * Runs the sync that fires when the app goes to the background, as a WorkManager worker built on
 * the base SyncWorker hooks. injectDependencies fills the @Inject fields, so it must run before
 * any of them is read. The sync only proceeds if isSyncAllowed and shouldSyncToBackground agree.
 * The RxJava part zips the plan and activity sync with device registration. The coroutine part
 * covers body metrics and fitpoints. createResult then writes the shared sync timestamps and
 * announces completion on SyncBus.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask
import velrato.android.activity_core.trainingsessions.sync.SyncTaskSubscriber
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsFitpointsSync
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.forEachParallel
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncTask
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.fcm.deviceregistration.DeviceRegistrationSyncTask
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.coroutineScope
import rx.Single

class FitnessToBackgroundSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject lateinit var deviceRegistrationSyncTask: DeviceRegistrationSyncTask
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var fitpointsSync: TrainingSessionsFitpointsSync
    @Inject lateinit var sendPlanAndActivitySyncTask: SendPlanAndActivitiesSyncTask
    @Inject lateinit var bodyMetricSyncTask: BodyMetricSyncTask

    /**
     * Logs the total elapsed time, then stamps SYNC and TO_BACKGROUND_SYNC with one shared instant
     * so both trackers agree; TO_BACKGROUND_SYNC is the value shouldSyncToBackground measures its
     * ten-second gap from.
     */
    private val onSuccessToBackgroundUpdateTimestampAction = object : OnSuccessLogTime<Any?>("total background sync") {
        override fun logElapsedTime() {
            super.logElapsedTime()

            val currentDateTime = Timestamp.Factory.now()
            CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.SYNC, currentDateTime)
            CommonSyncTimestampTracker.setTimestamp(CommonSyncTimestampTracker.Options.TO_BACKGROUND_SYNC, currentDateTime)
            this@FitnessToBackgroundSyncWorker.onSyncSucceeded()

            // Sent only after both timestamps are written, so listeners reacting to the finished
            // event read the new values.
            SyncBus.sendSyncFinished(CommonSyncTimestampTracker.Options.TO_BACKGROUND_SYNC)
        }
    }

    /**
     * Lazy, so createSyncType runs once, on first access, and syncWorkerType returns that same
     * instance afterwards.
     */
    override val syncType by lazy {
        createSyncType()
    }

    override val syncWorkerType: SyncWorkerManager.SyncWorkerType
        get() = syncType

    /**
     * Fills the lateinit fields; reading any of them before this call throws
     * UninitializedPropertyAccessException.
     */
    override fun injectDependencies() {
        Injector.applicationComponent.inject(this)
    }

    override fun isSyncAllowed(): Boolean {
        return userDetails.isSyncAllowed()
    }

    override fun shouldSyncToBackground(): Boolean {
        // At least ten seconds must have passed since the last background sync
        val timeSinceLastSync: Long = System.currentTimeMillis() - CommonSyncTimestampTracker.getTimestamp(
                CommonSyncTimestampTracker.Options.TO_BACKGROUND_SYNC
        ).toMillis()
        // Example: last background sync at 12:00:00.000 and now 12:00:09.500 gives 9500 ms, below
        // 10000, so false. Otherwise the permission clause passes when no permission is required,
        // or when it is required and granted.
        val shouldSync: Boolean = timeSinceLastSync >= TimeUnit.SECONDS.toMillis(10) && (!userDetails.requiresSyncPermission() || userDetails.hasSyncPermission())
        if (shouldSync) {
            // The analytics event is logged only when the sync will actually go ahead.
            analyticsInteractor.logEvent("app_to_background")
        }
        return shouldSync
    }

    @Suppress("UsePropertyAccessSyntax")
    override fun createSyncSingle(): Single<Boolean> {
        // Each task contributes a Single; ZipSinglesAction combines them and the result is mapped
        // to true, discarding the per-task numbers.
        val observerList = mutableListOf<Single<Number>>()

        observerList.add(sendPlanAndActivitySyncTask.createSyncSingle())

        // The device registration task is wrapped into a Single through SyncTaskSubscriber so it
        // can join the zipped list.
        observerList.add(Single.create(
                SyncTaskSubscriber<Number>(deviceRegistrationSyncTask, 18)
        ))

        return Single.create(ZipSinglesAction(observerList)).map { true }
    }

    override fun createResult(): ListenableWorker.Result {
        // Timestamps and the finished event are produced here, before the base class builds the
        // worker result.
        onSuccessToBackgroundUpdateTimestampAction.logElapsedTime()
        return super.createResult()
    }

    override suspend fun runCoroutineSyncs() {
        // coroutineScope returns only once every child coroutine started inside it has finished.
        // The two calls are evaluated in list order while the list is built, and forEachParallel
        // receives their results with an empty action.
        coroutineScope {
            listOf(
                    bodyMetricSyncTask.sendLocalChanges(),
                    fitpointsSync.sync()
            ).forEachParallel { }
        }
    }
}
