/*
 * Drives a workout-scheduling screen. loadData stores the view and fills it from the plan
 * definition found by the view's id. A button click launches a coroutine that schedules that plan
 * once per chosen weight, sends an analytics event and hands the resulting plan instance id pair
 * back to the view. loadData must run first, because view is lateinit and the scheduling path
 * reads it. Rx subscriptions from both paths are gathered in one CompositeSubscription.
 */
package velrato.android.virtuagym.presentation.screen.workout.schedule.presenter

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.runOnNewThread
import velrato.android.common.extensions.subscribeOnNext
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.workout.detail.model.ScheduleWorkoutInteractor
import velrato.android.virtuagym.presentation.screen.workout.ScheduleOptions
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ScheduleWorkoutPresenter @Inject constructor() : ScreenPresenter() {

    @Inject lateinit var scheduleWorkout: ScheduleWorkoutInteractor
    @Inject lateinit var planInstanceRepository: PlanInstanceRepository
    @Inject lateinit var planDefinitionRepository: PlanDefinitionRepository
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var userDetails: UserDetails

    /**
     * Holds the Rx subscriptions created in loadData and scheduleWorkout so they can be cleared
     * together.
     */
    val subscriptions = CompositeSubscription()

    /**
     * Set only in loadData; reading it before loadData has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: ScheduleWorkoutView

    fun loadData(view: ScheduleWorkoutView) {
        this.view = view

        // load plan definition & update view with data
        val subscription = planDefinitionRepository.findByLocalId(view.getPlanDefinitionId())
            .runOnNewThread().subscribeOnNext { planDefinition: PlanDefinition? ->
                if (planDefinition != null) {
                    // A null emission leaves the view as it was, with nothing shown or logged.
                    this.view.showTitle(planDefinition.name)
                    this.view.showDifficulty(planDefinition.difficulty)
                    this.view.showDescription(planDefinition.thumbnail)
                    this.view.showDuration(planDefinition.daysPerWeek)
                    this.view.showActivityCount(planDefinition.repeat)
                }
            }
        subscriptions.add(subscription)
    }

    fun onPlanWorkoutButtonClicked(scheduleWorkoutOptions: ScheduleOptions) {
        // The coroutine runs in the scope inherited from ScreenPresenter, so the suspend lookup in
        // scheduleWorkout does not block the click handler.
        scope.launch {
            // If startTime, endTime or workoutSet is still null, the !! throws
            // NullPointerException inside the coroutine and nothing is scheduled; weights is
            // passed through unchecked.
            scheduleWorkout(
                startTime = scheduleWorkoutOptions.startTime!!,
                endTime = scheduleWorkoutOptions.endTime!!,
                workoutsPerWeek = scheduleWorkoutOptions.workoutSet!!,
                weights = scheduleWorkoutOptions.weights,
            )
        }
    }

    private suspend fun scheduleWorkout(
        startTime: Timestamp,
        endTime: Timestamp,
        workoutsPerWeek: Set<Int>,
        weights: List<UserWeight>,
    ) {
        view.showLoadingDialog()
        val planDefinitionId = view.getPlanDefinitionId()
        val planDefinition = planDefinitionRepository.findByLocalIdAsync(planDefinitionId)

        // Hides the loading dialog opened above before returning when no plan definition is found.
        if (planDefinition == null) {
            Logger.e(Exception("Plan definition not found to schedule : $planDefinitionId"))
            view.hideLoadingDialog()
            return
        }

        // Schedule the plan definition once for every weight.
        val allActivities: ArrayList<List<Activity>> = ArrayList()
        // Each weight adds one list, so two weights give two lists and two calls to schedule. With
        // an empty weights list nothing is scheduled, yet the analytics event is still sent and
        // the view still gets onWorkoutScheduled.
        for (weight in weights) {
            allActivities += scheduleWorkout.schedule(
                planDefinition = planDefinition,
                startTime = startTime,
                endTime = endTime,
                weight = weight,
                dayFilters = workoutsPerWeek,
            )
        }

        // Send analytics event.
        val parameterBuilder = AnalyticsParameterBuilder()
        parameterBuilder.add(AnalyticsParameterEvent.CONTENT_NAME, planDefinition.name)
        parameterBuilder.add(AnalyticsParameterEvent.CONTENT_ID, planDefinition.id.toString())
        analyticsInteractor.trackEvent(
            AnalyticsEvent.ACTION_ADD_WORKOUT,
            parameterBuilder,
        )

        // The count is shown only for premium users with zero or fewer remaining sessions. For
        // example, three weights give showScheduledCount(3).
        if (userDetails.isPremium() && userDetails.remainingSessions() <= 0) {
            view.showScheduledCount(weights.count())
        }

        // selectLocalId is called on PlanInstanceRepository itself, not on the injected
        // planInstanceRepository. The loading dialog opened at the start of scheduleWorkout is
        // closed only when this emits.
        val subscription = PlanInstanceRepository.selectLocalId()
            .runOnNewThread()
            .subscribeOnNext { planInstanceIdPair: Pair<Long, Long> ->
                view.hideLoadingDialog()

                // Use the date of the first scheduled activity, falling back to the start time
                val onDateNavigationHeader = allActivities.flatten().firstOrNull()?.startTime ?: startTime
                // Flattening keeps the order of the weights, so for lists [[], [a, b]] the header
                // date is a.startTime.
                view.onWorkoutScheduled(onDateNavigationHeader, planInstanceIdPair)
            }

        subscriptions.add(subscription)
    }

    /**
     * The screen implements this interface. The presenter reads the plan definition id from it and
     * pushes every display change through it.
     */
    interface ScheduleWorkoutView {
        fun showTitle(name: String)
        fun showDescription(imageUrl: String?)
        fun getPlanDefinitionId(): Long
        fun showLoadingDialog()
        fun hideLoadingDialog()
        fun showDifficulty(difficulty: Difficulty)
        fun showDuration(duration: Int)
        fun showActivityCount(activityCount: Int)
        fun onWorkoutScheduled(onDateNavigationHeader: Timestamp, planInstanceIdPair: Pair<Long, Long>)
        fun showScheduledCount(weightCount: Int)
    }
}
