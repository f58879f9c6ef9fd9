/*
 * Builds the list of items for a workout detail screen from a plan definition. The plan, the goal
 * list and the plan's activity items are loaded in parallel on the default dispatcher. A header
 * item always comes first and carries the title, muscle-group usage, a formatted duration text and
 * total calories. Plans that are not simple also get a day header before each day's items, and the
 * whole list is then passed through the grouper. Result bundles the plan, the final list and
 * whether the plan spans more than one day.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.R
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DorteNorListItemGrouper
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorListItem
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

@StabilityInferred(parameters = 0)
class WorkoutDetailRetrieveInteractor @Inject constructor() {

    /**
     * These injected fields are lateinit, so injection must finish before retrieve is called.
     */
    @Inject lateinit var planDefinitionRepository: PlanDefinitionRepository
    @Inject lateinit var headerItemMapper: WorkoutDetailHeaderItemMapper
    @Inject lateinit var activityItemRepository: WorkoutDetailActivityItemRepository
    @Inject lateinit var dorteNorListItemGrouper: DorteNorListItemGrouper
    @Inject lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    suspend fun retrieve(planDefinitionId: Long): Result? = withContext(Dispatchers.Default) {
        var planDefinition: PlanDefinition? = null
        var goals: List<Goal>? = null
        var items: List<WorkoutDetailActivityItem>? = null

        // The three lookups run concurrently, and awaitAll fails as soon as any one of them fails.
        // The local vars are read only after all three have completed.
        listOf(
            async { planDefinition = planDefinitionRepository.findByLocalIdAsync(planDefinitionId) },
            async { goals = goalRetrieveInteractor.getGoalsAsync() },
            async { items = activityItemRepository.findByPlanDefinitionLocalId(planDefinitionId) }
        ).awaitAll()

        // A missing plan ends the call with null here, before the goals!! and items!! dereferences
        // below.
        if (planDefinition == null) { return@withContext null }

        // Replace the plan's goal with the matching goal from the retrieved goals
        val activeGoal = goals!!.firstOrNull { it.id == planDefinition!!.goal.id }
        // If no goal has a matching id, the plan keeps the goal it was loaded with.
        if (activeGoal != null) { planDefinition!!.goal = activeGoal }

        val adapterItems = ArrayList<ListItem>()

        // Distinct order values, kept in first-seen order. For example, orders [1, 1, 2] give [1,
        // 2], which is two days.
        val days = items!!.map { it.order }.distinct()
        // A null or empty name falls back to the plan_title string.
        val planDefinitionTitle = if (TextUtils.isEmpty(planDefinition!!.name)) {
            headerItemMapper.resourceRetriever.getString(R.string.plan_title)
        } else planDefinition!!.name!!

        val usedMuscleGroupItems = items!!.map {
            // Each item gets its own duration, computed with false as the third argument. The
            // per-day sum below passes true instead.
            val activityDuration = ActivityDurationCalculator().calculateDuration(it.activity, it.type, false).getValue()
            MuscleGroupsView.MuscleGroupItem(it.primaryMuscleGroups, it.secondaryMuscleGroups, activityDuration)
        }
        val duration = Duration(planDefinition!!.duration, TimeUnit.SECONDS)
        // Resets the value through inMinutes so the formatter below receives it in minute units.
        duration.set(duration.inMinutes(), TimeUnit.MINUTES)
        val durationFormatted = headerItemMapper.durationFormatter.format(
            duration,
            DurationFormatter.DurationFormat.SHORT,
            TimeUnit.MINUTES
        )
        // The days line is appended only for two or more distinct days. For example, three days
        // give the duration, a newline, the days title and the plural text for 3.
        val headerDescription = if (days.size > 1) {
            val daysTitle = headerItemMapper.resourceRetriever.getString(R.string.plan_days)
            val daysMore = headerItemMapper.resourceRetriever.getQuantityString(
                R.plurals.plandefinition_duration_days,
                days.size,
                days.size
            )
            durationFormatted + String.format("\n%s %s", daysTitle, daysMore)
        } else {
            durationFormatted
        }

        val totalWorkoutCalories = items!!.sumOf { it.calories }

        adapterItems.add(
            WorkoutDetailHeaderItem(
                planDefinition!!,
                planDefinitionTitle,
                usedMuscleGroupItems,
                headerDescription,
                totalWorkoutCalories
            )
        )

        // Simple plans skip day headers and grouping, and report 0 days.
        if (!planDefinition!!.isSimple) {
            val planDefinitionDays = planDefinition!!.dayNames

            val itemsWithDaysNames = mutableListOf<ListItem>()
            // groupBy keeps keys in first-seen order, so dayNumber counts groups, not order
            // values. For example, orders 0 and 2 give day numbers 1 and 2.
            items!!.groupBy { it.order }
                .onEachIndexed { dayIndex, map ->
                    // Day numbers start at 1
                    val dayNumber = dayIndex + 1
                    // The order value indexes dayNames, and an order past its end gives a null
                    // name.
                    val dayName = planDefinitionDays.getOrNull(map.key)
                    val dayCalories = map.value.sumOf { it.calories }

                    val dayDurationSecs = map.value.sumOf {
                        ActivityDurationCalculator().calculateDuration(it.activity, it.type, true).getValue()
                    }
                    val dayDuration = Duration(dayDurationSecs.toLong(), TimeUnit.SECONDS)

                    itemsWithDaysNames.add(
                        WorkoutDetailDayHeaderItem(
                            dayNumber,
                            dayName,
                            dayCalories,
                            dayDuration
                        )
                    )
                    // Each day header is followed directly by that day's items.
                    itemsWithDaysNames.addAll(map.value)
                }
            adapterItems.addAll(itemsWithDaysNames)

            // The list passed in already starts with the plan header, followed by the day headers
            // and their items.
            val groupedItems = dorteNorListItemGrouper.group(adapterItems) { linkedItems -> DorteNorListItem(linkedItems) }
            return@withContext Result(planDefinition!!, days.size, groupedItems)
        } else {
            return@withContext Result(planDefinition!!, 0, adapterItems)
        }
    }

    /**
     * hasMultipleActivities is true only when days is above 1, so it is always false for simple
     * plans, which pass 0.
     */
    @StabilityInferred(parameters = 0)
    class Result(
        val definition: PlanDefinition,
        days: Int,
        items: ArrayList<ListItem>
    ) {
        val items: List<ListItem> = items
        val title: String = definition.name
        val hasMultipleActivities = days > 1
    }
}
