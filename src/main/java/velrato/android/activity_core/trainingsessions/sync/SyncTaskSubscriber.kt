/*
 * Runs one of many background sync jobs when a Single built on this OnSubscribe is subscribed,
 * choosing the job by an integer code and casting the untyped target to the object that job needs.
 * Most handlers pass the subscriber to a task method, or subscribe it to a Single the task
 * returns, so those tasks decide when success or error is reported. The code and the target must
 * agree: a mismatch throws ClassCastException inside call before any job starts. Any code outside
 * 0..22 falls through to the full Google Fit and plan sync.
 */
package velrato.android.activity_core.trainingsessions.sync

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.db.user.UserRepository
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.systemsettings.SystemSettingsSyncTask
import velrato.android.features.achievements.domain.sync.AchievementSyncTask
import velrato.android.features.vod.domain.sync.VideoOnDemandSyncTask
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.location.LocationSettingsController
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.activity.CoachClientActivitySyncTask
import velrato.android.virtuagym.domain.sync.task.coach.bodymetric.CoachClientBodyMetricSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.event.CoachClientClubEventSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.foodplan.CoachClientFoodPlanSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.medical.CoachClientMedicalInfoSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.note.CoachClientMemberNoteSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.planinstance.CoachClientPlanInstanceSyncTask
import velrato.android.virtuagym.domain.sync.task.fcm.deviceregistration.DeviceRegistrationSyncTask
import velrato.android.virtuagym.domain.sync.task.habit.HabitSyncTask
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSyncTask
import velrato.android.virtuagym.domain.sync.worker.FitnessActivitySyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFromBackgroundSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFullSyncWorker

import kotlinx.coroutines.runBlocking

import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

/**
 * Both fields are fixed at construction, so each call to call reruns the chosen job against the
 * same target object.
 */
class SyncTaskSubscriber<T>(val target: Any, val type: Int) : Single.OnSubscribe<T> {

    /**
     * The cast is unchecked because the handlers emit values of unrelated types, such as a Long, a
     * repository result or null, through a single subscriber reference.
     */
    @Suppress("UNCHECKED_CAST")
    override fun call(subscriber: SingleSubscriber<in T>) {
        // Each handler hands the subscriber whatever its task emits; T is the caller's view of it.
        val singleSubscriber = subscriber as SingleSubscriber<in Any>

        // The type decides which kind of object target is and which sync work runs on it.
        when (type) {
            0 -> runTrainingSessionSync(singleSubscriber)
            1 -> runAsyncDatabaseOperation(singleSubscriber)
            2 -> getUserPK(singleSubscriber)
            3 -> runClubSync(singleSubscriber)
            4 -> runSystemSettingsSync(singleSubscriber)
            5 -> runAchievementSync(singleSubscriber)
            6 -> runVodSync(singleSubscriber)
            7 -> enableLocation(singleSubscriber)
            8 -> refreshToken(singleSubscriber)
            9 -> runCoachClientSync(singleSubscriber)
            10 -> runCoachClientActivitySync(singleSubscriber)
            11 -> runCoachClientBodyMetricSync(singleSubscriber)
            12 -> runCoachClientClubEventSync(singleSubscriber)
            13 -> runCoachClientFoodPlanSync(singleSubscriber)
            14 -> runCoachClientMedicalInfoSync(singleSubscriber)
            15 -> runCoachClientMemberNotesSync(singleSubscriber)
            16 -> runCoachClientPermissionsSync(singleSubscriber)
            17 -> runCoachClientPlanSync(singleSubscriber)
            18 -> runDeviceRegistrationSync(singleSubscriber)
            19 -> runHabitSync(singleSubscriber)
            20 -> runHealthConnectSync(singleSubscriber)
            21 -> getGoogleFitAndPlanSyncStream(singleSubscriber)
            // Codes 21 and 22 and the fallback all start Google Fit and plan work, but each casts
            // target to a different worker class, so the code must match the worker passed in.
            22 -> syncGoogleFitAndPlans(singleSubscriber)
            else -> runGoogleFitAndPlanSync(singleSubscriber)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun runTrainingSessionSync(singleSubscriber: SingleSubscriber<in Any>) {
        // Target is a suspend lambda here, and runBlocking holds whichever thread subscribed until
        // the lambda returns.
        val syncAction = target as suspend () -> Unit
        runBlocking { syncAction() }
        Logger.info("Run TrainingSession task finished")
        // The subscriber always gets the constant 0L; nothing the lambda produces reaches it.
        singleSubscriber.onSuccess(0L)
    }

    private fun runAsyncDatabaseOperation(singleSubscriber: SingleSubscriber<in Any>) {
        val unboxSuspendFunction = target as AsyncDatabaseOperation<Any>
        // Run executes on the subscribing thread, and delivering its result to the subscriber is
        // left to the operation's own onResult.
        val result = unboxSuspendFunction.run()
        unboxSuspendFunction.onResult(result, singleSubscriber)
    }

    private fun getUserPK(singleSubscriber: SingleSubscriber<in Any>) {
        val unboxSuspendFunction = target as UserRepository
        // The repository is read only when the stored user id is above 1; a missing key reads as
        // 0, so a fresh install gets onSuccess(null), and an id of 1 also yields null.
        if (VelratoAppBase.prefs.preferences.getInt("profile.userid", 0) > 1) {
            singleSubscriber.onSuccess(unboxSuspendFunction.get())
        } else {
            singleSubscriber.onSuccess(null)
        }
    }

    private fun runClubSync(singleSubscriber: SingleSubscriber<in Any>) {
        // This handler and the others that call a static runSync hand both the task and the
        // subscriber to the task class, which then reports the outcome.
        ClubSyncTask.runClubSync(target as ClubSyncTask, singleSubscriber)
    }

    private fun runSystemSettingsSync(singleSubscriber: SingleSubscriber<in Any>) {
        SystemSettingsSyncTask.runSync(target as SystemSettingsSyncTask, singleSubscriber)
    }

    private fun runAchievementSync(singleSubscriber: SingleSubscriber<in Any>) {
        AchievementSyncTask.runSync(target as AchievementSyncTask, singleSubscriber)
    }

    private fun runVodSync(singleSubscriber: SingleSubscriber<in Any>) {
        VideoOnDemandSyncTask.runSync(target as VideoOnDemandSyncTask, singleSubscriber)
    }

    private fun enableLocation(singleSubscriber: SingleSubscriber<in Any>) {
        LocationSettingsController.enableLocation(target as LocationSettingsController, singleSubscriber)
    }

    private fun refreshToken(singleSubscriber: SingleSubscriber<in Any>) {
        (target as DeviceRegistrationDataMapper).refreshTokenSingle().subscribe(singleSubscriber)
    }

    private fun runCoachClientSync(singleSubscriber: SingleSubscriber<in Any>) {
        (target as CoachClientSyncTask).startSync().subscribe(singleSubscriber)
    }

    private fun runCoachClientActivitySync(singleSubscriber: SingleSubscriber<in Any>) {
        CoachClientActivitySyncTask.runSync(target as CoachClientActivitySyncTask, singleSubscriber)
    }

    private fun runCoachClientBodyMetricSync(singleSubscriber: SingleSubscriber<in Any>) {
        CoachClientBodyMetricSyncTask.runSync(target as CoachClientBodyMetricSyncTask, singleSubscriber)
    }

    private fun runCoachClientClubEventSync(singleSubscriber: SingleSubscriber<in Any>) {
        CoachClientClubEventSyncTask.runSync(target as CoachClientClubEventSyncTask, singleSubscriber)
    }

    private fun runCoachClientFoodPlanSync(singleSubscriber: SingleSubscriber<in Any>) {
        (target as CoachClientFoodPlanSyncTask).runSync(singleSubscriber)
    }

    private fun runCoachClientMedicalInfoSync(singleSubscriber: SingleSubscriber<in Any>) {
        (target as CoachClientMedicalInfoSyncTask).runMedicalInfoSync(singleSubscriber)
    }

    private fun runCoachClientMemberNotesSync(singleSubscriber: SingleSubscriber<in Any>) {
        CoachClientMemberNoteSyncTask.runSync(target as CoachClientMemberNoteSyncTask, singleSubscriber)
    }

    private fun runCoachClientPermissionsSync(singleSubscriber: SingleSubscriber<in Any>) {
        (target as MemberPermissionsSyncTask).subscribeSync(singleSubscriber)
    }

    private fun runCoachClientPlanSync(singleSubscriber: SingleSubscriber<in Any>) {
        (target as CoachClientPlanInstanceSyncTask).subscribeSync(singleSubscriber)
    }

    private fun runDeviceRegistrationSync(singleSubscriber: SingleSubscriber<in Any>) {
        DeviceRegistrationSyncTask.runSync(target as DeviceRegistrationSyncTask, singleSubscriber)
    }

    private fun runHabitSync(singleSubscriber: SingleSubscriber<in Any>) {
        HabitSyncTask.runSync(target as HabitSyncTask, singleSubscriber)
    }

    private fun runHealthConnectSync(singleSubscriber: SingleSubscriber<in Any>) {
        (target as HealthConnectSyncTask).sync().subscribe(singleSubscriber)
    }

    private fun runGoogleFitAndPlanSync(singleSubscriber: SingleSubscriber<in Any>) {
        val unboxSuspendFunction = target as FitnessFullSyncWorker

        // The worker gets the subscriber itself and decides when to signal it.
        unboxSuspendFunction.subscribeGoogleFitAndPlanSync(singleSubscriber)
    }

    private fun syncGoogleFitAndPlans(singleSubscriber: SingleSubscriber<in Any>) {
        val unboxSuspendFunction = target as FitnessFromBackgroundSyncWorker
        unboxSuspendFunction.syncGoogleFitAndPlans(
            singleSubscriber
        )
    }

    private fun getGoogleFitAndPlanSyncStream(singleSubscriber: SingleSubscriber<in Any>) {
        val unboxSuspendFunction = target as FitnessActivitySyncWorker
        syncGoogleFitAndPlansSingle(
            unboxSuspendFunction,
            singleSubscriber
        )
    }

    private fun syncGoogleFitAndPlansSingle(
        unboxSuspendFunction: FitnessActivitySyncWorker,
        singleSubscriber: SingleSubscriber<in Any>
    ) {
        // The subscriber is signalled through these two wrappers rather than directly, so it never
        // sees the values the three Singles emit.
        val onSuccessLogTime =
            OnSuccessLogTime<Any>(singleSubscriber, "google fit + plan and activities sync task finished")
        val onSyncError = OnSyncError(singleSubscriber)
        // Creating the three Singles here only builds them; their work starts when the merged
        // stream is subscribed below.
        val googleFitSingle = unboxSuspendFunction.googleFitSyncTask.sync()
        val healthConnectSingle = unboxSuspendFunction.healthConnectSyncTask.sync()
        val exercisePlansAndSessionsSingle = unboxSuspendFunction.planAndActivitiesSyncTask.sync()
        // The merge completes only after all three Singles succeed, which triggers
        // onSuccessLogTime once; the first error goes to onSyncError. The empty onNext throws the
        // per-task results away, and subscribeOn(io) lets this method return before any sync
        // finishes, unlike the blocking handler for code 0.
        Single.merge(
            googleFitSingle,
            healthConnectSingle,
            exercisePlansAndSessionsSingle
        ).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .subscribe({ }, onSyncError, onSuccessLogTime)
    }
}
