/*
 * Runs the app's background sync as a WorkManager worker built on SyncWorker, with its task
 * dependencies filled in by inject(). shouldRunSync decides whether to run from the time since the
 * last background sync. getSyncTasks runs the payment, user and club syncs one after another, then
 * fans out to a set of tasks chosen by the user's role. runCoroutineSyncs handles the
 * suspend-based tasks. When a result is built, createResult has updateTimestampAction record the
 * finish time, which shouldRunSync reads on the next run.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncTask
import velrato.android.activity_core.domain.sync.plan.PlanAndActivitiesSyncTask
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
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
import velrato.android.virtuagym.domain.sync.task.flexibleschedule.FlexibleScheduleBookedEventsSyncTask
import velrato.android.virtuagym.domain.sync.task.googlefit.GoogleFitSyncTask
import velrato.android.virtuagym.domain.sync.task.habit.HabitSyncTask
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSyncTask
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

@StabilityInferred(parameters = 0)
class FitnessFromBackgroundSyncWorker(
    private val context: Context,
    params: WorkerParameters
) : SyncWorker(context, params) {

    @Inject
    lateinit var userSyncTask: UserSyncTask

    @Inject
    lateinit var iabPaymentSyncTask: IABPaymentSyncTask

    @Inject
    lateinit var clubSyncTask: ClubSyncTask

    @Inject
    lateinit var coachClientSyncTask: CoachClientSyncTask

    @Inject
    lateinit var memberPermissionsSyncTask: MemberPermissionsSyncTask

    @Inject
    lateinit var clubEventSyncTask: ClubEventSyncTask

    @Inject
    lateinit var achievementSyncTask: AchievementSyncTask

    @Inject
    lateinit var notificationSyncTask: NotificationSyncTask

    @Inject
    lateinit var habitSyncTask: HabitSyncTask

    @Inject
    lateinit var activityDefinitionSyncTask: ActivityDefinitionSyncTask

    @Inject
    lateinit var planAndActivitiesSyncTask: PlanAndActivitiesSyncTask

    @Inject
    lateinit var bodyMetricDefinitionSyncTask: BodyMetricDefinitionSyncTask

    @Inject
    lateinit var bodyMetricSyncTask: BodyMetricSyncTask

    @Inject
    lateinit var googleFitSyncTask: GoogleFitSyncTask

    @Inject
    lateinit var healthConnectSyncTask: HealthConnectSyncTask

    @Inject
    lateinit var foodPlanSyncTask: FoodPlanSyncTask

    @Inject
    lateinit var userSettingsSyncTask: UserSettingsSyncTask

    @Inject
    lateinit var videoOnDemandSyncTask: VideoOnDemandSyncTask

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var systemSettingsSyncTask: SystemSettingsSyncTask

    @Inject
    lateinit var flexibleScheduleBookedEventsSyncTask: FlexibleScheduleBookedEventsSyncTask

    @Inject
    lateinit var habitStreakInteractor: HabitStreakInteractor

    @Inject
    lateinit var neoHealthGoController: NeoHealthGoController

    /**
     * Built on first use, and syncNeoHealthGo is the only place in this class that reads it.
     */
    private val bluetoothEnabler by lazy { BluetoothEnabler(context) }
    override val syncType by lazy { FitnessSyncWorkerType.FROM_BACKGROUND_SYNC.type }
    /**
     * Holds this worker so that, when createResult triggers it, it can stamp both sync timestamps
     * and call back onSyncFinished.
     */
    private val updateTimestampAction = UpdateTimestampAction(this)

    /**
     * The empty onNext drops each task's own result. An error from any source goes to onSyncError
     * and completion of all three goes to onSuccessLogTime, and both wrap the caller's subscriber.
     */
    fun syncGoogleFitAndPlans(subscriber: SingleSubscriber<in Number>) {
        val onSuccessLogTime = OnSuccessLogTime<Any>(
            subscriber,
            "google fit + plan and activities sync task finished"
        )
        val onSyncError = OnSyncError(subscriber)

        // Google Fit, Health Connect and plans are synced together on the io scheduler.
        val googleFitSyncSingle: Single<Number> = googleFitSyncTask.sync()
        val healthConnectSyncSingle: Single<Number> = healthConnectSyncTask.sync()
        val planSyncSingle: Single<Number> = planAndActivitiesSyncTask.sync()

        // Single.merge produces an Observable, and an error from any one of the three ends the
        // merged stream without waiting for the others.
        Single.merge(
            googleFitSyncSingle, healthConnectSyncSingle, planSyncSingle
        ).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ _ -> },
                onSyncError,
                onSuccessLogTime
            )
    }

    override fun getSyncTasks(): Single<Number> {
        // Starting from Single.just(0) delays each sync() call in this chain until subscription.
        // The three run strictly in order, each ignores the previous value, and a failure in any
        // of them skips the rest of the chain and the fan-out.
        val highPriority = Single.just(0)
            .flatMap { iabPaymentSyncTask.sync() }
            .flatMap { userSyncTask.sync() }
            .flatMap { clubSyncTask.startSync() }

        // Coaches end up with four entries here (client, permissions, plans, system settings) and
        // other users with seven.
        val singleList = ArrayList<Single<Number>>()

        if (userDetails.isCoach()) {
            singleList.add(coachClientSyncTask.sync())
            singleList.add(memberPermissionsSyncTask.createSyncSingle())
        } else {
            singleList.add(clubEventSyncTask.sync())
            // Single.create delays achievementSyncTask.call until the zipped Single is subscribed,
            // whereas the sync() methods of the other tasks are invoked while this list is being
            // built.
            singleList.add(
                Single.create<Number> { subscriber -> achievementSyncTask.call(subscriber) }
            )
            singleList.add(notificationSyncTask.sync())
            singleList.add(
                Single.create<Number> { subscriber -> habitSyncTask.call(subscriber) }
            )
            singleList.add(
                Single.create<Number> { subscriber -> videoOnDemandSyncTask.call(subscriber) }
            )
        }

        // Non-coaches get plans through syncGoogleFitAndPlans, so the plan sync runs together with
        // Google Fit and Health Connect; coaches sync plans on their own.
        if (userDetails.isCoach()) {
            singleList.add(planAndActivitiesSyncTask.sync())
        } else {
            singleList.add(
                Single.create<Number> { subscriber ->
                    syncGoogleFitAndPlans(subscriber)
                }
            )
        }

        singleList.add(
            Single.create<Number> { subscriber -> systemSettingsSyncTask.call(subscriber) }
        )

        // The ZipSinglesAction over the list is only created and subscribed after the
        // high-priority chain emits, that is, after payment, user and club sync have all
        // succeeded.
        return highPriority.flatMap {
            Single.create<Number>(ZipSinglesAction(singleList))
        }
    }


    override fun inject() {
        Injector.getApplicationComponent().inject(this)
    }

    override fun isCoachUser() = userDetails.isCoach()

    /**
     * With frequent sync the interval is 10 minutes (600,000 ms), otherwise 1200 minutes
     * (72,000,000 ms, or 20 hours). For example, a last background sync 15 minutes ago runs for a
     * frequent-sync user but is skipped for others.
     */
    override fun shouldRunSync(): Boolean {
        val lastSyncTimestamp = CommonSyncTimestampTracker.getTimestamp(
            CommonSyncTimestampTracker.Options.FROM_BACKGROUND_SYNC
        )

        val currentTimeStamp = System.currentTimeMillis()
        val diffTimeStamp = currentTimeStamp - lastSyncTimestamp.millis

        // Perform timestamp check.
        val softSyncInterval = if (userDetails.isFrequentSync()) TimeUnit.MINUTES.toMillis(10) else TimeUnit.MINUTES.toMillis(1200)
        if (diffTimeStamp >= softSyncInterval) {
            // Even when the interval has passed, a coach without a connection is refused, while
            // non-coaches run whatever hasConnection returns.
            if (userDetails.isCoach() && !userDetails.hasConnection()) {
                return false
            }
            return true
        } else {
            return false
        }
    }

    override fun createResult(): ListenableWorker.Result {
        // This must come before super.createResult, because it stores the FROM_BACKGROUND_SYNC
        // timestamp that shouldRunSync compares against on the next run.
        updateTimestampAction.logElapsedTime()
        return super.createResult()
    }

    override suspend fun runCoroutineSyncs() {
        // The six sync() calls are evaluated in the order listed while the list is built, and the
        // resulting values are then passed to forEachParallel with an empty body.
        val items = listOf(
            activityDefinitionSyncTask.sync(),
            bodyMetricSyncTask.sync(),
            bodyMetricDefinitionSyncTask.sync(),
            foodPlanSyncTask.sync(),
            userSettingsSyncTask.sync(),
            flexibleScheduleBookedEventsSyncTask.sync()
        )
        items.forEachParallel { }
    }

    override suspend fun updateHabitStreaks() {
        habitStreakInteractor.updateStreaks(null)
    }

    override fun syncNeoHealthGo() {
        // When Bluetooth is off, the device sync is skipped here without an error.
        if (bluetoothEnabler.isEnabled()) {
            neoHealthGoController.sync()
        }
    }
}
