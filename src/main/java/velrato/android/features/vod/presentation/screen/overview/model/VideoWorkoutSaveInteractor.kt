package velrato.android.features.vod.presentation.screen.overview.model

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.UserWeight
import javax.inject.Inject

/**
 * Writes a video workout to the diary: one activity of the video's definition a user (the
 * selected users, or the member himself), planned for a day or done on it.
 */
class VideoWorkoutSaveInteractor @Inject constructor() {

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    /** A day in the future stays planned; any other day is marked done when [done] is set. */
    suspend fun save(videoId: Long, date: Timestamp, users: List<UserWeight>, done: Boolean): List<Activity> =
        users.ifEmpty { listOf(userDetails.getUserWeight()) }.mapNotNull { weight ->
            activityFactory.createNewForDay(videoId, date, false, null, weight)?.activity?.also { activity ->
                if (done && !date.isInFuture()) {
                    activity.markAsDone()
                }
                activityDataMapper.insertActivity(activity)
            }
        }
}
