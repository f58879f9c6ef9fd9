/*
 * Runs the app's full data sync as a background worker built on SyncWorker. The Rx side starts
 * with payment, user and club sync, run strictly one after another. Once the last of these emits,
 * a batch of further syncs, chosen by whether the user is in coach mode, is handed to
 * ZipSinglesAction. Suspend hooks cover other syncs, habit streak updates and a Bluetooth device
 * sync. All task fields are filled by inject().
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncTask
import velrato.android.activity_core.domain.sync.plan.PlanAndActivitiesSyncTask
import velrato.android.activity_core.trainingsessions.sync.SyncTaskSubscriber
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsFitpointsSync
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.foodplan.FoodPlanSyncTask
import velrato.android.common.domain.sync.task.payment.IABPaymentSyncTask
import velrato.android.common.domain.sync.task.systemsettings.SystemSettingsSyncTask
import velrato.android.common.domain.sync.task.user.UserSyncTask
import velrato.android.common.domain.sync.task.usersettings.UserSettingsSyncTask
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.forEachParallel
import velrato.android.features.achievements.domain.sync.AchievementSyncTask
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoController
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncTask
import velrato.android.features.progress.domain.sync.bodymetricdefinition.BodyMetricDefinitionSyncTask
import velrato.android.features.vod.domain.sync.VideoOnDemandSyncTask
import velrato.android.libraries.bluetooth.BluetoothEnabler
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask
import velrato.android.virtuagym.domain.sync.task.fcm.deviceregistration.DeviceRegistrationSyncTask
import velrato.android.virtuagym.domain.sync.task.flexibleschedule.FlexibleScheduleBookedEventsSyncTask
import velrato.android.virtuagym.domain.sync.task.googlefit.GoogleFitSyncTask
import velrato.android.virtuagym.domain.sync.task.habit.HabitSyncTask
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSyncTask
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask
import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers
import javax.inject.Inject

class FitnessFullSyncWorker(
    private val context: Context,
    params: WorkerParameters
) : SyncWorker(context, params) {

    @Inject lateinit var iabPaymentSyncTask: IABPaymentSyncTask
    @Inject lateinit var clubSyncTask: ClubSyncTask
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var coachClientSyncTask: CoachClientSyncTask
    @Inject lateinit var memberPermissionsSyncTask: MemberPermissionsSyncTask
    @Inject lateinit var clubEventSyncTask: ClubEventSyncTask
    @Inject lateinit var flexibleScheduleBookedEventsSyncTask: FlexibleScheduleBookedEventsSyncTask
    @Inject lateinit var achievementSyncTask: AchievementSyncTask
    @Inject lateinit var notificationSyncTask: NotificationSyncTask
    @Inject lateinit var deviceRegistrationSyncTask: DeviceRegistrationSyncTask
    @Inject lateinit var habitSyncTask: HabitSyncTask
    @Inject lateinit var activityDefinitionSyncTask: ActivityDefinitionSyncTask
    @Inject lateinit var bodyMetricDefinitionSyncTask: BodyMetricDefinitionSyncTask
    @Inject lateinit var bodyMetricSyncTask: BodyMetricSyncTask
    @Inject lateinit var userSettingsSyncTask: UserSettingsSyncTask
    @Inject lateinit var foodPlanSyncTask: FoodPlanSyncTask
    @Inject lateinit var googleFitSyncTask: GoogleFitSyncTask
    @Inject lateinit var healthConnectSyncTask: HealthConnectSyncTask
    @Inject lateinit var planAndActivitiesSyncTask: PlanAndActivitiesSyncTask
    @Inject lateinit var videoOnDemandSyncTask: VideoOnDemandSyncTask
    @Inject lateinit var systemSettingsSyncTask: SystemSettingsSyncTask
    @Inject lateinit var habitStreakInteractor: HabitStreakInteractor
    @Inject lateinit var neoHealthGoController: NeoHealthGoController
    @Inject lateinit var fitpointsSync: TrainingSessionsFitpointsSync
    @Inject lateinit var userSyncTask: UserSyncTask

    /**
     * Lazy, so the BluetoothEnabler is only built the first time syncNeoHealthGo reads it.
     */
    private val bluetoothEnabler by lazy { BluetoothEnabler(context) }

    /**
     * Lazy, so the FULL_SYNC enum entry is only read when the base class first asks for syncType.
     */
    override val syncType by lazy { FitnessSyncWorkerType.FULL_SYNC.type }

    /**
     * Bridges three Singles into one subscriber. Their emitted values are dropped by the empty
     * onNext. The subscriber only hears from OnSuccessLogTime, once all three complete, or from
     * OnSyncError, as soon as any one fails.
     */
    fun subscribeGoogleFitAndPlanSync(subscriber: SingleSubscriber<in Number>) {
        val onSuccess = OnSuccessLogTime<Any>(subscriber, "google fit + plan and activities sync task finished")
        val onError = OnSyncError(subscriber)

        val googleFit = googleFitSyncTask.sync()
        val healthConnect = healthConnectSyncTask.sync()
        val planAndActivities = planAndActivitiesSyncTask.sync()

        // Single.merge returns an Observable here, so the third subscribe argument is the
        // completion callback and not a per-item callback.
        Single
            .merge(googleFit, healthConnect, planAndActivities)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({}, onError, onSuccess)
    }

    /**
     * Builds the whole full-sync pipeline and returns it without subscribing. Nothing wrapped in
     * Single.create starts until the caller subscribes.
     */
    override fun getSyncTasks(): Single<Number> {
        // The 0 only seeds the chain and is never read. Each flatMap waits for the previous Single
        // to emit. If the payment sync fails, the user and club syncs are never subscribed and the
        // error reaches the returned Single.
        var iabSyncChainTask: Single<Number> = Single.just(0)
        iabSyncChainTask = iabSyncChainTask.flatMap { iabPaymentSyncTask.sync() }
        iabSyncChainTask = iabSyncChainTask.flatMap { userSyncTask.sync() }
        iabSyncChainTask = iabSyncChainTask.flatMap { clubSyncTask.startSync() }

        // In coach mode the list ends with 4 entries: two coach tasks, the plan sync and system
        // settings. Otherwise it ends with 8: six member tasks, the plan sync and system settings.
        val singlesOfChainedTasks = arrayListOf<Single<Number>>()

        if (userDetails.isInCoachMode()) {
            singlesOfChainedTasks.add(coachClientSyncTask.sync())
            singlesOfChainedTasks.add(memberPermissionsSyncTask.createSyncSingle())
        } else {
            singlesOfChainedTasks.add(clubEventSyncTask.sync())
            // Tasks that don't expose a Single themselves are adapted through SyncTaskSubscriber
            // with a number argument.
            singlesOfChainedTasks.add(Single.create(SyncTaskSubscriber<Number>(achievementSyncTask, 5)))
            singlesOfChainedTasks.add(notificationSyncTask.download())
            singlesOfChainedTasks.add(Single.create(SyncTaskSubscriber<Number>(deviceRegistrationSyncTask, 18)))
            singlesOfChainedTasks.add(Single.create(SyncTaskSubscriber<Number>(habitSyncTask, 19)))
            singlesOfChainedTasks.add(Single.create(SyncTaskSubscriber<Number>(videoOnDemandSyncTask, 6)))
        }

        // Coaches get the plan sync alone. Members also get Google Fit and Health Connect through
        // subscribeGoogleFitAndPlanSync. Single.create defers that call until the batch is
        // subscribed.
        val planSyncSingle = if (userDetails.isInCoachMode()) {
            planAndActivitiesSyncTask.sync()
        } else {
            Single.create<Number> { subscriber -> subscribeGoogleFitAndPlanSync(subscriber) }
        }
        singlesOfChainedTasks.add(planSyncSingle)

        // System settings sync is added in both modes.
        singlesOfChainedTasks.add(Single.create(SyncTaskSubscriber<Number>(systemSettingsSyncTask, 4)))

        // The emitted value t is ignored. The batch is only passed to ZipSinglesAction after the
        // payment, user and club chain has emitted.
        return iabSyncChainTask
            .flatMap { t: Number -> Single.create(ZipSinglesAction(singlesOfChainedTasks)) }
    }


    /**
     * Must run before any injected field is used, since those fields are lateinit.
     */
    override fun inject() {
        Injector.applicationComponent.inject(this)
    }

    override fun onSyncFailure(): ListenableWorker.Result {
        // Overwrites the stored latest_api_error value before returning the base class's failure
        // result unchanged.
        VelratoAppBase.prefs.putString("latest_api_error", "")
        return super.onSyncFailure()
    }

    /**
     * Kotlin evaluates listOf arguments left to right. So an exception thrown by one sync stops
     * every later sync in the list from being called.
     */
    override suspend fun runCoroutineSyncs() {
        // Each sync runs in turn while the list is built.
        listOf(
            activityDefinitionSyncTask.sync(),
            bodyMetricSyncTask.sync(),
            bodyMetricDefinitionSyncTask.sync(),
            foodPlanSyncTask.sync(),
            userSettingsSyncTask.sync(),
            flexibleScheduleBookedEventsSyncTask.sync(),
            fitpointsSync.sync()
        ).forEachParallel { }
    }

    /**
     * All streak logic is delegated to the interactor, which is passed a null argument.
     */
    override suspend fun syncHabitStreaks() {
        habitStreakInteractor.updateHabitStreaks(null)
    }

    /**
     * Skips the device sync when Bluetooth is off. The declared return type is nullable, but this
     * method always returns Unit, never null.
     */
    override fun syncNeoHealthGo(): Unit? {
        if (bluetoothEnabler.isBluetoothEnabled()) {
            neoHealthGoController.syncData()
        }
        return Unit
    }
}
