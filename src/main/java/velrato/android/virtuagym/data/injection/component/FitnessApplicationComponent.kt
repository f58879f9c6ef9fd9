package velrato.android.virtuagym.data.injection.component

import dagger.Component

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.injection.scope.app.AppApplicationScope
import velrato.android.features.achievements.injection.component.AchievementsApplicationComponent
import velrato.android.features.devices.injection.component.ExternalDevicesApplicationComponent
import velrato.android.gps_tracking.component.GpsTrackingApplicationComponent
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.data.notification.fcm.FcmMessagingService
import velrato.android.virtuagym.data.notification.reminder.ReminderBootReceiver
import velrato.android.virtuagym.domain.access.FitnessSessionHandler
import velrato.android.virtuagym.domain.api.access.requester.FitnessAccessRequester
import velrato.android.virtuagym.domain.api.club.FitnessClubRequester
import velrato.android.virtuagym.domain.api.user.requester.FitnessUserRequester
import velrato.android.virtuagym.domain.cleaner.FitnessCleaner
import velrato.android.virtuagym.domain.prefs.FitnessClubPrefsDataMapper
import velrato.android.virtuagym.domain.reminder.AlarmReceiver
import velrato.android.virtuagym.domain.sync.worker.ClubSyncWorker
import velrato.android.virtuagym.domain.sync.worker.CoachClientsSyncWorker
import velrato.android.virtuagym.domain.sync.worker.CoachSelectedClientSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessActivityDirtySyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessActivitySyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessChallengeUpdateSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFitpointsTrainingSessionSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFromBackgroundSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFullSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessJoinedGroupsSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessLoginSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessNotificationSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessToBackgroundSyncWorker
import velrato.android.virtuagym.presentation.screen.ant.model.AntSessionService
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.ClubFinderSearchServiceItem
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamItemActivitiesListItemAdapter

@AppApplicationScope
@Component
interface FitnessApplicationComponent : ApplicationComponent, ExternalDevicesApplicationComponent, AchievementsApplicationComponent, GpsTrackingApplicationComponent {
    fun injectAlarmReceiver(alarmReceiver: AlarmReceiver)
    fun injectReminderBootReceiver(reminderBootReceiver: ReminderBootReceiver)
    fun injectFitnessSessionHandler(session: FitnessSessionHandler)
    fun injectFitnessClubPrefsDataMapper(fitnessClubTable: FitnessClubPrefsDataMapper)
    fun injectFitnessCleaner(fitnessCleaner: FitnessCleaner)
    fun injectFcmMessagingService(fitnessFcmMessagingService: FcmMessagingService)
    fun injectStreamItemActivitiesListItemAdapter(stream: StreamItemActivitiesListItemAdapter)
    /**
     * One method per worker class, because members injection matches the exact parameter type. A
     * new worker needs a method of its own here.
     */
    fun injectFitnessFitpointsTrainingSessionSyncWorker(worker: FitnessFitpointsTrainingSessionSyncWorker)
    fun injectFitnessLoginSyncWorker(fitnessLoginSyncWorker: FitnessLoginSyncWorker)
    fun injectFitnessJoinedGroupsSyncWorker(fitnessJoinedGroupsSyncWorker: FitnessJoinedGroupsSyncWorker)
    fun injectFitnessFromBackgroundSyncWorker(fitnessFromBackgroundSyncWorker: FitnessFromBackgroundSyncWorker)
    fun injectFitnessActivitySyncWorker(fitnessActivitySyncWorker: FitnessActivitySyncWorker)
    fun injectFitnessActivityDirtySyncWorker(fitnessActivityDirtySyncWorker: FitnessActivityDirtySyncWorker)
    fun injectClubSyncWorker(clubSyncWorker: ClubSyncWorker)
    fun injectCoachClientsSyncWorker(coachClientsSyncWorker: CoachClientsSyncWorker)
    fun injectCoachSelectedClientSyncWorker(coachSelectedClientSyncWorker: CoachSelectedClientSyncWorker)
    fun injectFitnessNotificationSyncWorker(fitnessNotificationSyncWorker: FitnessNotificationSyncWorker)
    fun injectFitnessChallengeUpdateSyncWorker(fitnessChallengeUpdateSyncWorker: FitnessChallengeUpdateSyncWorker)
    fun injectFitnessToBackgroundSyncWorker(fitnessToBackgroundSyncWorker: FitnessToBackgroundSyncWorker)
    fun injectFitnessFullSyncWorker(fitnessFullSyncWorker: FitnessFullSyncWorker)
    fun injectVirtuagym(virtuagym: Virtuagym)
    fun injectClubFinderSearchServiceItem(item: ClubFinderSearchServiceItem)
    fun injectAntSessionService(antSessionService: AntSessionService)
    fun injectFitnessUserRequester(fitnessUserRequester: FitnessUserRequester)
    fun injectFitnessClubRequester(fitnessClubRequester: FitnessClubRequester)
    /**
     * PlanDefinitionRepository belongs to the activity_core package but is injected through this
     * application-level graph. Its fields therefore resolve against application-scoped bindings.
     */
    fun injectPlanDefinitionRepository(repository: PlanDefinitionRepository)
    fun injectFitnessAccessRequester(requester: FitnessAccessRequester)
}
