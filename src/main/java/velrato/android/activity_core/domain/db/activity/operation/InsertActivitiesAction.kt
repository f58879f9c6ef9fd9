package velrato.android.activity_core.domain.db.activity.operation

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import javax.inject.Inject

/** Stores new activities through the data mapper; injected by the activity core component. */
class InsertActivitiesAction @Inject constructor() {

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    suspend operator fun invoke(activities: List<Activity>) {
        activities.forEach { ActivityDataMapper.insertActivity(it) }
    }
}
