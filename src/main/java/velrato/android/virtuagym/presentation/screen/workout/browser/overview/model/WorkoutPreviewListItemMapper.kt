/*
 * Turns a PlanDefinition into the WorkoutPreviewListItem shown on a workout card, building one
 * combined subtitle from localized strings read through the injected ResourceRetriever, which must
 * be set before mapToListItem runs. Callers pass the known goals with each plan, and the plan's
 * goal name is added only when a goal with the same id is in that list.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.overview.model

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.Mapper
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Maps domain level models for workout preview's into a ui level model
 */
class WorkoutPreviewListItemMapper @Inject constructor() : Mapper() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    fun mapToListItem(planDefinition: PlanDefinition, goals: List<Goal>): WorkoutPreviewListItem {
        val goal = goals.find { it.id == planDefinition.goal.id }
        // localId must be non-null here or the !! throws;
        // WorkoutPreviewRetrieveInteractor.mapToListItems drops such plans before calling this.
        val planDefinitionId = planDefinition.localId!!
        val title = planDefinition.name
        val description = planDefinition.description
        val difficulty = resourceRetriever.getString(planDefinition.difficulty.titleResId)
        val subTitle: String

        // The first matching branch wins: three day names give the day-count plural with 3; one
        // day name with days [[a, b]] gives the activity-count plural with 2; otherwise the
        // duration, stored in seconds, is shown as minutes.
        when {
            planDefinition.dayNames.size > 1 -> {
                subTitle = resourceRetriever.getQuantityString(R.plurals.presentation_subheader_workout_card_day_count, planDefinition.dayNames.size, planDefinition.dayNames.size)
            }
            planDefinition.days.flatten().size > 1 -> {
                subTitle = resourceRetriever.getQuantityString(R.plurals.presentation_subheader_workout_card_activity_count, planDefinition.days.flatten().size, planDefinition.days.flatten().size)
            }
            else -> {
                val minutes = Duration(planDefinition.duration, TimeUnit.SECONDS).minutes
                subTitle = resourceRetriever.getQuantityString(R.plurals.presentation_subheader_workout_card_minutes, minutes, minutes)
            }
        }

        // Prepare the subsubheader for list item
        val subSubTitle = subTitle + " • " + difficulty
        // Apply the goal to the subsubheader if the goal exists
        val locationTitle = goal?.let { subSubTitle + " • " + goal.name } ?: subSubTitle

        // The combined subtitle, for example count • difficulty • goal name, goes into the
        // location-title slot of the list item.
        return WorkoutPreviewListItem(
                planDefinitionId,
                title,
                description,
                locationTitle,
                planDefinition.difficulty,
                planDefinition.proOnly
        )
    }
}
