package velrato.android.virtuagym.presentation.screen.schedule.detail.model

import android.app.Activity
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import javax.inject.Inject

/**
 * Reaches the heart-rate session of a class: the training session of the activity that the
 * signed-in user logged for the event. The event detail presenter holds it, and reads the live
 * session state itself.
 */
class ScheduleEventHeartRateSessionRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var activity: Activity

    @Inject
    lateinit var activityRepository: ActivityRepository

    /** Null when there is no event, no activity logged for it, or no session for that activity. */
    suspend fun retrieveOrNull(scheduleEvent: ScheduleEvent?): TrainingSession? {
        val event = scheduleEvent ?: return null
        val loggedActivity = activityRepository.findByEventId(UserDetails.getUserId(), event.eventId) ?: return null
        return TrainingSessionRepository.getTrainingSessions(listOf(loggedActivity)).firstOrNull()
    }

    /** The session of a class that was recorded; throws when there is none. */
    suspend fun retrieve(scheduleEvent: ScheduleEvent): TrainingSession =
        checkNotNull(retrieveOrNull(scheduleEvent)) { "No training session for class ${scheduleEvent.eventId}" }
}
