package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.UserWeight
import javax.inject.Inject

/**
 * Plans the activities of a plan day on one day for a user; ActivityInfoToActivityMapper turns
 * each of them into the new activity.
 */
class CreatePlannedActivitiesForDay(
    val day: Timestamp,
    val userWeight: UserWeight,
    val isBeingTrackedInKg: Boolean,
    val clubRemoteId: Long?,
    val planRemoteId: Int?
) {
    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityInfoRepository: ActivityInfoRepository

    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    @Inject
    lateinit var userDetails: UserDetails
}
