package velrato.android.virtuagym.presentation.screen.workout.editor.model

import kotlinx.coroutines.runBlocking
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import javax.inject.Inject
import rx.Single

/**
 * Deletes activities of a workout being edited: each is marked deleted, so the sync removes it
 * from the server too. The Single gives back the deleted activities.
 */
class WorkoutEditorActivitiesDeleteInteractor @Inject constructor() {

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    fun deleteActivities(activities: List<Activity>): Single<List<Activity>> = Single.fromCallable {
        runBlocking {
            activities.forEach { activityDataMapper.markAsDeletedAsync(it) }
        }
        activities
    }
}
