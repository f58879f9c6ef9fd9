package velrato.android.virtuagym.presentation.screen.workout.browser.overview.model

import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.R
import javax.inject.Inject

/**
 * The rows of the unfiltered workout browser: the member's own workouts first (with the create
 * button where the club lets members create plans), then one row per goal.
 */
class WorkoutCollectionRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    @Inject
    lateinit var previewRetrieveInteractor: WorkoutPreviewRetrieveInteractor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var clubFeatures: ClubFeatures

    suspend fun retrieveCollections(): List<WorkoutCollectionViewModel> {
        val collections = ArrayList<WorkoutCollectionViewModel>()
        collections.add(
            WorkoutCollectionViewModel(
                CREATED_BY_ME_ID,
                resourceRetriever.getString(R.string.bottom_sheet_filter_created_by_me_label),
                previewRetrieveInteractor.getWorkoutItemsCreatedByUser(),
                null,
                clubFeatures.isPlanCreationEnabled()
            )
        )
        goalRetrieveInteractor.getGoalsAsync().forEach { goal ->
            collections.add(
                WorkoutCollectionViewModel(
                    goal.id,
                    goal.name,
                    previewRetrieveInteractor.getWorkoutItemsByGoal(listOf(goal), null),
                    goal,
                    false
                )
            )
        }
        return collections
    }

    companion object {
        /** The id of the member's own workouts; goal ids are positive. */
        const val CREATED_BY_ME_ID = -1L
    }
}
