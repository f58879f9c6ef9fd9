/*
 * Declares the application-wide Dagger component. Its generated implementation fills `@Inject`
 * members of the `Virtuagym` instance and of the receivers, sync workers, services, adapters and
 * requesters listed below. Each method takes an instance that already exists and sets its fields;
 * it never creates the object. Extending the external-devices, achievements and GPS-tracking
 * application component interfaces lets one generated object implement their methods as well.
 */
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
    fun inject(alarmReceiver: AlarmReceiver)
    fun inject(reminderBootReceiver: ReminderBootReceiver)
    fun inject(session: FitnessSessionHandler)
    fun inject(fitnessClubTable: FitnessClubPrefsDataMapper)
    fun inject(fitnessCleaner: FitnessCleaner)
    fun inject(fitnessFcmMessagingService: FcmMessagingService)
    fun inject(stream: StreamItemActivitiesListItemAdapter)
    /**
     * The worker classes are listed one by one because each overload injects exactly its parameter
     * type. A new worker needs its own overload here before its fields can be set.
     */
    fun inject(worker: FitnessFitpointsTrainingSessionSyncWorker)
    fun inject(fitnessLoginSyncWorker: FitnessLoginSyncWorker)
    fun inject(fitnessJoinedGroupsSyncWorker: FitnessJoinedGroupsSyncWorker)
    fun inject(fitnessFromBackgroundSyncWorker: FitnessFromBackgroundSyncWorker)
    fun inject(fitnessActivitySyncWorker: FitnessActivitySyncWorker)
    fun inject(fitnessActivityDirtySyncWorker: FitnessActivityDirtySyncWorker)
    fun inject(clubSyncWorker: ClubSyncWorker)
    fun inject(coachClientsSyncWorker: CoachClientsSyncWorker)
    fun inject(coachSelectedClientSyncWorker: CoachSelectedClientSyncWorker)
    fun inject(fitnessNotificationSyncWorker: FitnessNotificationSyncWorker)
    fun inject(fitnessChallengeUpdateSyncWorker: FitnessChallengeUpdateSyncWorker)
    fun inject(fitnessToBackgroundSyncWorker: FitnessToBackgroundSyncWorker)
    fun inject(fitnessFullSyncWorker: FitnessFullSyncWorker)
    /**
     * Injecting the `Virtuagym` instance fills only the members declared on `Virtuagym` and its
     * supertypes.
     */
    fun inject(virtuagym: Virtuagym)
    fun inject(item: ClubFinderSearchServiceItem)
    fun inject(antSessionService: AntSessionService)
    fun inject(fitnessUserRequester: FitnessUserRequester)
    fun inject(fitnessClubRequester: FitnessClubRequester)
    /**
     * `PlanDefinitionRepository` lives in the `activity_core` package, but its members are filled
     * from this component's graph. Every type it injects must therefore be constructible here.
     */
    fun inject(repository: PlanDefinitionRepository)
    fun inject(requester: FitnessAccessRequester)
}
