/*
 * Routes a tapped diary row to the screen that shows its details, choosing by the row's view type
 * and reading ids, dates and display modes from the matching item class. Most branches call the
 * injected navigator straight away; the steps branch first queries the activity repository for the
 * day and opens a detail only when the query returns an activity. Navigator, repository and user
 * details are field-injected, so they must be set before the first click.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import android.content.Intent
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.activity.TrainingDetailsDisplayState
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeSafely
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.screen.detail.HabitDetailActivity
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class DiaryItemClickInteractor @Inject constructor() {
    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Holds the subscription of each steps lookup started by a click.
     */
    private val subscriptions = CompositeSubscription()

    /**
     * Each view type is paired with one item class and the item is cast to it, so a row whose type
     * and class disagree throws; view types with no branch here, such as the header, do nothing.
     */
    fun onItemClicked(item: ListItem, source: AnalyticsScreen) {
        when (item.getViewType()) {
            DiaryViewType.EVENT -> {
                val eventItem = item as DiaryEventItem
                openEventDetails(eventItem.eventId, eventItem.clubId)
            }

            DiaryViewType.WORKOUT -> {
                val workoutItem = item as DiaryWorkoutItem
                navigator.openTrainingDetails(
                    workoutItem.timestamp,
                    TrainingDetailsDisplayState.PLAN,
                    workoutItem,
                )
            }

            // The row must carry a path id; the !! throws when it is null.
            DiaryViewType.GPS_PATH_ACTIVITY -> {
                val gpsPathActivityItem = item as DiaryGpsPathActivityItem
                navigator.openTrainingSummary(
                    gpsPathActivityItem.gpsPathId!!,
                    "",
                    true,
                    false,
                    source,
                )
            }

            DiaryViewType.ACTIVITIES -> {
                val activitiesItem = item as DiaryActivitiesItem
                navigator.openTrainingDetails(
                    activitiesItem.timestamp,
                    TrainingDetailsDisplayState.SINGLE,
                    activitiesItem,
                )
            }

            DiaryViewType.EXTERNAL_ACTIVITIES -> {
                val diaryItem = item as DiaryExternalActivitiesItem
                val count = diaryItem.count
                val date = diaryItem.timestamp
                // Three outcomes: a count of 1 flagged as single opens that activity's summary
                // when it has an id, or the day's external list when it does not; any other count,
                // such as 3, opens the day's external list.
                if (count == 1 && diaryItem.isSingleActivity) {
                    val externalActivityId = diaryItem.externalActivityId
                    if (externalActivityId != null) {
                        // Get details of single activity
                        navigator.openTrainingSummary(
                            externalActivityId,
                            "",
                            true,
                            false,
                            source,
                        )
                    } else {
                        // Get details for single activity by day
                        navigator.openTrainingDetails(
                            date,
                            TrainingDetailsDisplayState.EXTERNAL,
                            null,
                        )
                    }
                } else {
                    // Get details of all activities for day
                    navigator.openTrainingDetails(date, TrainingDetailsDisplayState.EXTERNAL, null)
                }
            }

            // Looks up the activity with the highest steps for the current user on the row's day
            // and external origin, and opens it once the result arrives.
            DiaryViewType.STEPS -> {
                val stepsItem = item as DiaryStepsItem
                subscriptions.add(
                    activityRepository
                        .queryHighestActivityStepsByTimestampAndExternalOrigin(
                            ownerHuserId = userDetails.userId,
                            day = stepsItem.timestamp,
                            externalOrigin = stepsItem.externalOrigin,
                        )
                        .applySchedulers()
                        .subscribeSafely { highestActivity ->
                            highestActivity?.let {
                                // When the query gives no activity nothing opens; a found activity
                                // needs a local id, while a missing remote id is passed as 0.
                                openActivityDetail(
                                    localId = it.localId!!,
                                    remoteId = it.remoteId ?: 0L,
                                    showFooter = true,
                                )
                            }
                        },
                )
            }

            // Video rows open the video workout screen in non-fullscreen mode with the row's date
            // and local activity id.
            DiaryViewType.VIDEO_WORKOUT -> {
                val videoWorkoutItem = item as DiaryVideoWorkoutItem
                navigator.videoWorkoutNavigator.open(
                    VideoWorkoutDetailActivity.Config(
                        videoId = videoWorkoutItem.videoId,
                        contentType = videoWorkoutItem.contentType,
                        fullScreenEnabled = false,
                        date = videoWorkoutItem.timestamp,
                        activityId = videoWorkoutItem.videoActivityLocalId,
                    ),
                )
            }

            // Habit rows pass the whole habit to the habit detail screen's intent.
            DiaryViewType.HABIT -> {
                val habitItem = item as DiaryHabitItem
                openHabitDetails(habitItem.habit)
            }
        }
    }

    /**
     * Event details are opened with an explicit intent carrying the event and club ids as extras,
     * through the navigator's for-result call.
     */
    private fun openEventDetails(eventId: String, clubId: Long) {
        val intent = Intent(navigator.getActivity(), ScheduleEventDetailActivity::class.java)
        intent.putExtra("extra_event_id", eventId)
        intent.putExtra("extra_club_id", clubId)
        navigator.startActivityForResultWithTransition(
            intent,
            24,
            ActivityTransition.PUSH_IN_FROM_RIGHT,
        )
    }

    private fun openHabitDetails(habit: Habit) {
        navigator.startActivityWithTransition(
            HabitDetailActivity.getIntent(navigator.getActivity(), habit),
            ActivityTransition.PUSH_IN_FROM_RIGHT,
        )
    }

    /**
     * Wraps the footer flag in an activity flow config before handing both ids to the navigator.
     */
    private fun openActivityDetail(localId: Long, remoteId: Long, showFooter: Boolean) {
        val builder = ActivityFlowConfig.Builder()
        builder.showFooter = showFooter
        navigator.openActivityDetail(localId, remoteId, builder.build())
    }
}
