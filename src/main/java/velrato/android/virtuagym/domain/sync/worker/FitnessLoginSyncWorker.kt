/*
 * Runs the login sync in two stages. The Rx stage finishes user sync and then club sync before it
 * zips a role-dependent set of tasks. The coroutine stage covers activities, body metrics, food
 * plan, user settings and booked schedule events. Which Rx tasks run depends on
 * userDetails.isCoach() at the moment getSyncTasks is called. Every collaborator is field-injected
 * by inject(), so it must be set before either stage reads it.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.sync.activity.ActivitySyncTask
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncTask
import velrato.android.activity_core.domain.sync.plandefinition.PlanDefinitionSyncTask
import velrato.android.activity_core.domain.sync.planinstance.PlanInstanceSyncTask
import velrato.android.activity_core.trainingsessions.sync.SyncTaskSubscriber
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionSyncTask
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.foodplan.FoodPlanSyncTask
import velrato.android.common.domain.sync.task.systemsettings.SystemSettingsSyncTask
import velrato.android.common.domain.sync.task.user.UserSyncTask
import velrato.android.common.domain.sync.task.usersettings.UserSettingsSyncTask
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.forEachAsync
import velrato.android.features.achievements.domain.sync.AchievementSyncTask
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncTask
import velrato.android.features.progress.domain.sync.bodymetricdefinition.BodyMetricDefinitionSyncTask
import velrato.android.features.vod.domain.sync.VideoOnDemandSyncTask
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask
import velrato.android.virtuagym.domain.sync.task.fcm.deviceregistration.DeviceRegistrationSyncTask
import velrato.android.virtuagym.domain.sync.task.flexibleschedule.FlexibleScheduleBookedEventsSyncTask
import velrato.android.virtuagym.domain.sync.task.habit.HabitSyncTask
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask
import javax.inject.Inject
import rx.Single

class FitnessLoginSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    @Inject lateinit var coachClientSyncTask: CoachClientSyncTask
    @Inject lateinit var memberPermissionsSyncTask: MemberPermissionsSyncTask
    @Inject lateinit var clubEventSyncTask: ClubEventSyncTask
    @Inject lateinit var achievementSyncTask: AchievementSyncTask
    @Inject lateinit var notificationSyncTask: NotificationSyncTask
    @Inject lateinit var habitSyncTask: HabitSyncTask
    @Inject lateinit var trainingSessionSyncTask: TrainingSessionSyncTask
    @Inject lateinit var activityDefinitionSyncTask: ActivityDefinitionSyncTask
    @Inject lateinit var bodyMetricDefinitionSyncTask: BodyMetricDefinitionSyncTask
    @Inject lateinit var bodyMetricSyncTask: BodyMetricSyncTask
    @Inject lateinit var foodPlanSyncTask: FoodPlanSyncTask
    @Inject lateinit var userSettingsSyncTask: UserSettingsSyncTask
    @Inject lateinit var deviceRegistrationSyncTask: DeviceRegistrationSyncTask
    @Inject lateinit var activitySyncTask: ActivitySyncTask
    @Inject lateinit var planDefinitionSyncTask: PlanDefinitionSyncTask
    @Inject lateinit var planInstanceSyncTask: PlanInstanceSyncTask
    @Inject lateinit var videoOnDemandSyncTask: VideoOnDemandSyncTask
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var systemSettingsSyncTask: SystemSettingsSyncTask
    @Inject lateinit var flexibleScheduleBookedEventsSyncTask: FlexibleScheduleBookedEventsSyncTask
    @Inject lateinit var habitStreakInteractor: HabitStreakInteractor
    @Inject lateinit var userSyncTask: UserSyncTask
    @Inject lateinit var clubSyncTask: ClubSyncTask

    override val isBackgroundAllowed: Boolean = true

    /**
     * Chains userSyncTask and then clubSyncTask through flatMap, so club sync is subscribed only
     * after user sync emits. If either one emits an error, the later flatMaps are skipped and the
     * returned Single fails without reaching the zipped tasks.
     */
    override fun getSyncTasks(): Single<Number> {
            // User and club are synced first, the remaining tasks run zipped afterwards
            val highPriority = Single.just(0)
                    .flatMap { userSyncTask.startSync() }
                    .flatMap { clubSyncTask.startSync() }

            // The task singles are built here, before the high-priority chain has run, but they
            // are handed to ZipSinglesAction only inside the final flatMap.
            val tasks = ArrayList<Single<Number>>()
            // Role decides the list. A coach gets 2 role tasks plus the 3 shared ones, 5 in total.
            // Any other user gets 7 member tasks plus the 3 shared ones, 10 in total.
            if (userDetails.isCoach()) {
                tasks.add(coachClientSyncTask.startSync())
                tasks.add(memberPermissionsSyncTask.createSyncSingle())
            } else {
                tasks.add(clubEventSyncTask.startSync())
                // Tasks added this way are adapted to a Single through SyncTaskSubscriber, each
                // paired with its own integer argument.
                tasks.add(Single.create(SyncTaskSubscriber(achievementSyncTask, 5)))
                tasks.add(notificationSyncTask.download())
                tasks.add(Single.create(SyncTaskSubscriber(deviceRegistrationSyncTask, 18)))
                tasks.add(Single.create(SyncTaskSubscriber(habitSyncTask, 19)))
                tasks.add(trainingSessionSyncTask.startSync())
                tasks.add(Single.create(SyncTaskSubscriber(videoOnDemandSyncTask, 6)))
            }
            // These three tasks are added for every user, whatever the role.
            tasks.add(planDefinitionSyncTask.startSync())
            tasks.add(planInstanceSyncTask.startSync())
            tasks.add(Single.create(SyncTaskSubscriber(systemSettingsSyncTask, 4)))

            // Single.create inside flatMap defers building the zip action until club sync has
            // emitted. The value emitted by the high-priority chain is discarded.
            return highPriority.flatMap { Single.create(ZipSinglesAction(tasks)) }
        }

    /**
     * Built once, on first access, and reused after that.
     */
    override val syncType: SyncWorkerManager.SyncWorkerType by lazy { velrato.android.virtuagym.domain.sync.worker.FitnessLoginSyncWorkerSyncType() }

    override fun inject() {
        Injector.applicationComponent().inject(this)
    }

    /**
     * Each read of this getter writes an empty string to the latest_api_error preference, then
     * returns the base class's failure result unchanged.
     */
    override val failureResult: ListenableWorker.Result
        get() {
            VelratoAppBase.prefs.putString("latest_api_error", "")
            return super.failureResult
        }

    /**
     * The seven sync() calls are made one after another, in list order, as the list's arguments
     * are evaluated.
     */
    override suspend fun runCoroutineSyncs() {
        listOf(
            activityDefinitionSyncTask.sync(),
            bodyMetricSyncTask.sync(),
            bodyMetricDefinitionSyncTask.sync(),
            foodPlanSyncTask.sync(),
            userSettingsSyncTask.sync(),
            activitySyncTask.sync(),
            flexibleScheduleBookedEventsSyncTask.sync()
        ).forEachAsync { }
    }

    override suspend fun syncHabitStreaks() {
        habitStreakInteractor.update(null)
    }
}
