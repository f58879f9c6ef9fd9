/*
 * Empties the local store by calling, one after another, the clean method of every injected clean
 * task: the member's own data, the club data, community and notifications, achievements and
 * definitions, the coach's client data when the member is a coach, and last the user record. The
 * tasks arrive by field injection, so clean() may only be called on an instance built by the
 * injector; otherwise the first lateinit task throws UninitializedPropertyAccessException.
 */
package velrato.android.virtuagym.domain.cleaner

import velrato.android.activity_core.domain.cleaner.ActivityDefinitionCleanTask
import velrato.android.activity_core.domain.cleaner.ClubSubscribedContentCleanTask
import velrato.android.activity_core.domain.cleaner.PlanInstanceCleanTask
import velrato.android.activity_core.domain.cleaner.UserActivitiesCleanTask
import velrato.android.coaching.domain.db.permission.MemberPermissionCleanTask
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.cleaner.task.club.ClubFeaturesCleanTask
import velrato.android.common.domain.cleaner.task.club.ClubGoalsCleanTask
import velrato.android.common.domain.cleaner.task.club.ClubMemberCleanTask
import velrato.android.common.domain.cleaner.task.club.ClubsCleanTask
import velrato.android.common.domain.cleaner.task.user.FoodPlanCleanTask
import velrato.android.common.domain.cleaner.task.user.UserCleanTask
import velrato.android.features.achievements.domain.db.AchievementDefinitionCleanTask
import velrato.android.features.achievements.domain.db.AchievementInstanceCleanTask
import velrato.android.features.habits.domain.db.habit.UserHabitCleanTask
import velrato.android.features.progress.domain.cleaner.BodyMetricDefinitionsCleanTask
import velrato.android.features.progress.domain.cleaner.UserBodyMetricsCleanTask
import velrato.android.features.vod.domain.cleaner.VideoOnDemandCleanTask
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.cleaner.task.CheckInBarcodeCleanTask
import velrato.android.virtuagym.domain.cleaner.task.GroupsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.SocialUpdateCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubActivityDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubBannersCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubCustomHomeScreenSettingsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubNavigationItemsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubPlanDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.coach.CoachClientsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.coach.medical.MedicalInfoCleanTask
import velrato.android.virtuagym.domain.cleaner.task.coach.note.MemberNoteCleanTask
import velrato.android.virtuagym.domain.cleaner.task.platform.PlatformPlanDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.NotificationCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserActivityDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserClubEventsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserGoogleFitCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserHealthConnectCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserNeoHealthCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserPlanDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserRecentSearchCleanTask
import javax.inject.Inject

/**
 * The app's cleaner: at logout it runs one clean task per stored domain (the user's own data, the
 * club's data, the community, notifications, achievements, definitions and, for a coach, the
 * clients), so the next login starts from an empty database and fresh sync timestamps.
 */
class FitnessCleaner @Inject constructor() : Cleaner() {

    @Inject lateinit var userCleanTask: UserCleanTask
    @Inject lateinit var userActivitiesCleanTask: UserActivitiesCleanTask
    @Inject lateinit var userBodyMetricsCleanTask: UserBodyMetricsCleanTask
    @Inject lateinit var userNeoHealthCleanTask: UserNeoHealthCleanTask
    @Inject lateinit var userGoogleFitCleanTask: UserGoogleFitCleanTask
    @Inject lateinit var userHealthConnectCleanTask: UserHealthConnectCleanTask
    @Inject lateinit var userPlanDefinitionsCleanTask: UserPlanDefinitionsCleanTask
    @Inject lateinit var userActivityDefinitionsCleanTask: UserActivityDefinitionsCleanTask
    @Inject lateinit var userClubEventsCleanTask: UserClubEventsCleanTask
    @Inject lateinit var userHabitCleanTask: UserHabitCleanTask
    @Inject lateinit var userRecentSearchCleanTask: UserRecentSearchCleanTask
    @Inject lateinit var clubsCleanTask: ClubsCleanTask
    @Inject lateinit var clubBannersCleanTask: ClubBannersCleanTask
    @Inject lateinit var clubPlanDefinitionsCleanTask: ClubPlanDefinitionsCleanTask
    @Inject lateinit var clubActivityDefinitionsCleanTask: ClubActivityDefinitionsCleanTask
    @Inject lateinit var clubCustomHomeScreenSettingsCleanTask: ClubCustomHomeScreenSettingsCleanTask
    @Inject lateinit var clubNavigationItemsCleanTask: ClubNavigationItemsCleanTask
    @Inject lateinit var clubFeaturesCleanTask: ClubFeaturesCleanTask
    @Inject lateinit var clubSubscribedContentCleanTask: ClubSubscribedContentCleanTask
    @Inject lateinit var clubMemberCleanTask: ClubMemberCleanTask
    @Inject lateinit var groupsCleanTask: GroupsCleanTask
    @Inject lateinit var socialUpdateCleanTask: SocialUpdateCleanTask
    @Inject lateinit var notificationCleanTask: NotificationCleanTask
    @Inject lateinit var foodPlanCleanTask: FoodPlanCleanTask
    @Inject lateinit var achievementInstanceCleanTask: AchievementInstanceCleanTask
    @Inject lateinit var achievementDefinitionCleanTask: AchievementDefinitionCleanTask
    @Inject lateinit var activityDefinitionCleanTask: ActivityDefinitionCleanTask
    @Inject lateinit var bodyMetricDefinitionsCleanTask: BodyMetricDefinitionsCleanTask
    @Inject lateinit var platformPlanDefinitionsCleanTask: PlatformPlanDefinitionsCleanTask
    @Inject lateinit var planInstanceCleanTask: PlanInstanceCleanTask
    @Inject lateinit var coachClientsCleanTask: CoachClientsCleanTask
    @Inject lateinit var medicalInfoCleanTask: MedicalInfoCleanTask
    @Inject lateinit var memberNoteCleanTask: MemberNoteCleanTask
    @Inject lateinit var memberPermissionCleanTask: MemberPermissionCleanTask
    @Inject lateinit var checkInBarcodeCleanTask: CheckInBarcodeCleanTask
    @Inject lateinit var clubGoalsCleanTask: ClubGoalsCleanTask
    /**
     * Not a clean task: clean() reads only the coach role from it, once, to decide whether the
     * four coach tasks run.
     */
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var videoOnDemandCleanTask: VideoOnDemandCleanTask

    /**
     * Each task's clean() finishes before the next one starts, so the order below is the order of
     * the deletes. An exception from any task ends clean() at that point, and every task after it
     * stays undone, the user record included.
     */
    override suspend fun clean() {
        // This message pairs with the one at the end: if this line is logged without "Local data
        // cleaned", one of the tasks threw.
        Logger.log("Cleaning local data")

        // The coach's client tables exist only in coaching builds, where the user is a coach;
        // read the role before the user itself is removed.
        val isCoach = userDetails.isCoach()

        // user
        userActivitiesCleanTask.clean()
        userBodyMetricsCleanTask.clean()
        // These three are plain, non-suspending calls that only remove preference keys by prefix
        // ("device.neo_health_", "google_fit.", "health_connect."). They touch no table, and only
        // the Health Connect one also resets a sync time.
        userNeoHealthCleanTask.clean()
        userGoogleFitCleanTask.clean()
        userHealthConnectCleanTask.clean()
        // Own, club (153) and platform (174) workouts are removed by three separate tasks. Each
        // deletes the local ids that its own repository query returns and resets its own sync
        // keys.
        userPlanDefinitionsCleanTask.clean()
        // Deletes the exercises whose user id column is above 0. Club exercises go at 154 by a
        // non-null club id, so a row that has both is removed by whichever of the two tasks
        // reaches it first.
        userActivityDefinitionsCleanTask.clean()
        userClubEventsCleanTask.clean()
        userHabitCleanTask.clean()
        userRecentSearchCleanTask.clean()
        foodPlanCleanTask.clean()
        planInstanceCleanTask.clean()
        checkInBarcodeCleanTask.clean()

        // club
        clubBannersCleanTask.clean()
        clubPlanDefinitionsCleanTask.clean()
        clubActivityDefinitionsCleanTask.clean()
        // This task and the next both reset the CLUB_APP_SETTINGS sync time, so that key ends up
        // cleared as long as either task still runs.
        clubCustomHomeScreenSettingsCleanTask.clean()
        clubNavigationItemsCleanTask.clean()
        clubFeaturesCleanTask.clean()
        clubSubscribedContentCleanTask.clean()
        clubMemberCleanTask.clean()
        clubGoalsCleanTask.clean()
        // The clubs themselves are removed after the club banners, definitions, settings,
        // features, members and goals above.
        clubsCleanTask.clean()
        videoOnDemandCleanTask.clean()

        // community and notifications
        groupsCleanTask.clean()
        // Social updates, like recent searches, get no sync time reset; only their rows are
        // deleted.
        socialUpdateCleanTask.clean()
        // Besides deleting the notifications, this task clears their sync time through syncPrefs
        // with the app-level tracker key rather than through clearLastSyncTimestamp, and it
        // deletes the stored push token.
        notificationCleanTask.clean()

        // achievements and definitions
        achievementInstanceCleanTask.clean()
        achievementDefinitionCleanTask.clean()
        activityDefinitionCleanTask.clean()
        bodyMetricDefinitionsCleanTask.clean()
        platformPlanDefinitionsCleanTask.clean()

        // coach
        if (isCoach) {
            // This task keeps the logged-in member's rows by comparing against
            // UserDetails.getUserId(). With own id 42, the plan instances, body metric targets and
            // club events of user 57 are deleted, while rows of 42 or with a NULL id stay. It must
            // therefore still find that id, which is why userCleanTask comes later.
            coachClientsCleanTask.clean()
            medicalInfoCleanTask.clean()
            // Medical info and member notes are removed only on this coach branch; for a member
            // who is not a coach, both tables are left as they are.
            memberNoteCleanTask.clean()
            memberPermissionCleanTask.clean()
        }

        // the user last: the tasks above may still read who is logged in
        userCleanTask.clean()
        Logger.log("Local data cleaned")
    }
}
