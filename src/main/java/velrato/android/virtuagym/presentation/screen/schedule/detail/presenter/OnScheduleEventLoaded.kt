/*
 * Fills the schedule event detail screen once an event has loaded. It loads the event's activity
 * and syncs presenter state in parallel. It then uses the activity's first training session to
 * flag whether heart rate data was recorded. Next it pushes the header, time range, link,
 * location, capacity, costs, instructors, description and availability to the view, and picks
 * waiting-list and club sharing button visibility from presenter state. Last, it applies the view
 * state, tracks the screen when the presenter holds an event, and books when covidConfirmed is
 * set.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventState
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

private suspend fun ScheduleEventDetailPresenter.onScheduleEventLoaded(scheduleEvent: ScheduleEvent) {
    var activity: Activity? = null
    coroutineScope {
        val loadActivity = async { activity = loadActivity(scheduleEvent) }
        val syncPresenterState = async { syncPresenterState() }
        awaitAll(loadActivity, syncPresenterState)

        activity?.let {
            val trainingSessions = TrainingSessionRepository.getTrainingSessions(listOf(it))
            trainingSession = trainingSessions.firstOrNull()

            // True only when a first training session exists and has a heart rate session; with no
            // activity loaded, hasHeartRateData is left unchanged.
            val eventHasHeartRateRecorded = trainingSession != null && trainingSession!!.heartRateSession != null

            scheduleEvent.hasHeartRateData = eventHasHeartRateRecorded
        }
    }

    view.hideLoader()
    view.showEventContent()

    showEventHeader(scheduleEvent)

    val presentCreditCostPleaseUse = clubFeatures.isNonFitnessClub

    val isEventBooked = scheduleEvent.hasValidEventId
    // Difficulty and credit cost are shown only when presentCreditCostPleaseUse is false, and the
    // heart rate views are hidden on that path.
    if (!presentCreditCostPleaseUse) {
        view.hideHeartRateViews()

        if (!isEventBooked) {
            scheduleEvent.activityDifficulty?.let { view.showDifficulty(it) }
        }

        scheduleEvent.activityDefinition?.let { activityDefinition ->
            val creditCost = activityCalorieCalculator.calculateKcal(
                weight = userDetails.getUserDetails().weight,
                met = activityDefinition.met,
                sec = scheduleEvent.getDuration().inSeconds()
            )
            // A non-zero value from the loaded activity takes precedence over the estimate
            view.showCreditCost(activity?.kcal?.takeIf { it != 0 } ?: creditCost)
        }
    }

    view.hideSummary()

    val scheduleEventDuration = scheduleEvent.getDuration()
    val scheduleEventStart = scheduleEvent.eventStart

    view.showTimeRange(
        startAt = scheduleEventStart,
        duration = scheduleEventDuration
    )

    scheduleEvent.externalLink?.let { externalLink ->
        val openInApp = externalLink.openInApp
        val linkTitle = externalLink.title
        // When the event is joined or the link opens in the app, the link title is shown as the
        // coach name, otherwise as the subtitle; an event with no link hides instructors instead.
        if (openInApp || scheduleEvent.joined) {
            view.showCoachName(linkTitle)
        } else {
            view.showSubtitle(linkTitle)
        }
    } ?: view.hideInstructors()

    // For an unbooked event, a non-empty class location becomes the status text; a null or empty
    // one falls back to loading the club name.
    if (!isEventBooked) {
        scheduleEvent.classLocation.let { classLocation ->
            if (!classLocation.isNullOrEmpty()) {
                view.showStatus(classLocation)
            } else {
                loadClubNameAsLocation()
            }
        }
    }

    if (!scheduleEvent.hideParticipantsAmount) {
        // Showing the participant amount requires maxAttendees to be set; a value of zero or less
        // shows no capacity.
        val maxAttendees = scheduleEvent.maxAttendees!!
        if (maxAttendees > 0) {
            view.showCapacity(scheduleEvent.attendees, maxAttendees)
        }
    }

    if (scheduleEvent.hasPaidCost()) {
        val scheduleEventCosts = scheduleEvent.costs
        val cancelBeforeDurationInSeconds = scheduleEvent.cancelBeforeDurationInSeconds
        // Counts only costs with a positive amount: for example two such costs show plan details,
        // while a single paid cost shows the first cost's amount and name as time-based info.
        val paidCosts = scheduleEventCosts.count { scheduleEventCost ->
            scheduleEventCost.amount > 0
        }
        when {
            paidCosts > 1 ->
                view.showPlanDetails(
                    cancelBeforeDurationInSeconds = cancelBeforeDurationInSeconds,
                    timestamp = scheduleEventStart,
                    scheduleEventCosts = scheduleEventCosts
                )
            scheduleEvent.hasPaidCost() -> {
                val firstCost = scheduleEventCosts.first()
                view.showTimeBasedInfo(
                    amount = firstCost.amount,
                    costName = firstCost.costName,
                    timestamp = scheduleEventStart,
                    cancelBeforeDurationInSeconds = cancelBeforeDurationInSeconds
                )
            }
        }
    } else {
        view.hideHeartRate()
    }

    val instructors = scheduleEvent.instructors
    if (instructors.isNotEmpty()) {
        view.showInstructors(instructors)
    }

    scheduleEvent.classDescription?.takeIf { it.isNotEmpty() }?.let {
        view.showTitle(it)
    }

    showAvailabilityState(scheduleEvent)

    // Waiting-list states hide the difficulty; every other state hides the waiting list.
    when (eventState) {
        ScheduleEventState.ON_WAITING_LIST_FULL,
        ScheduleEventState.ON_WAITING_LIST_NOT_ENOUGH_CREDITS,
        ScheduleEventState.ON_WAITING_LIST_BOOKABLE -> view.hideDifficulty()
        else -> view.hideWaitingList()
    }

    updateHeartRateViews(scheduleEvent)

    var clubSharingButtonState = ClubSharingButton.ClubSharingButtonState.INVISIBLE
    // The button stays INVISIBLE unless recording is available and fitZoneEnabled is set; an
    // ACTIVE websocket then gives CONNECTED, any other state DISCONNECTED.
    if (isHeartRateRecordingAvailable(scheduleEvent) && fitZoneEnabled) {
        clubSharingButtonState = if (heartRateSessionState.websocketConnectionState == HeartRateSessionState.WebsocketConnectionState.ACTIVE) {
            ClubSharingButton.ClubSharingButtonState.CONNECTED
        } else {
            ClubSharingButton.ClubSharingButtonState.DISCONNECTED
        }
    }

    view.showClubSharingButton(clubSharingButtonState)
    view.applyViewState(view.getViewState())

    this.scheduleEvent?.let {
        analyticsInteractor.trackScreen(
            location = AnalyticsScreen.SCHEDULE_EVENT_DETAIL,
            analyticsParameterBuilder = buildAnalyticsParameters()
        )
    }

    // Booking runs last, after the view has been fully populated.
    if (covidConfirmed) {
        bookEvent()
    }
}
