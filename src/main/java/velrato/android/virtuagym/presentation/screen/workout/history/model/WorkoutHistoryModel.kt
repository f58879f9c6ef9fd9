package velrato.android.virtuagym.presentation.screen.workout.history.model

import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * The workout history of the signed-in member: the history screen lists it, the workouts card
 * shows it when the member is not exploring.
 */
class WorkoutHistoryModel @Inject constructor() {

    @Inject
    lateinit var repository: WorkoutHistoryItemRepository

    @Inject
    lateinit var userDetails: UserDetails

    suspend fun getItems(): List<WorkoutHistoryItem> = repository.getItems(userDetails.getUserId())

    suspend fun loadHistory(): List<WorkoutHistoryItem> = getItems()
}
