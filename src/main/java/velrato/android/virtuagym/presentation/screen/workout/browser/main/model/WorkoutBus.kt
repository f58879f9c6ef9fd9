package velrato.android.virtuagym.presentation.screen.workout.browser.main.model

import rx.Subscription
import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import velrato.android.common.extensions.subscribeOnMain
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import javax.inject.Inject

/**
 * The workout lists' events: a workout of a list clicked, the create-workout card clicked, and the
 * actions that change the member's workouts (a workout chosen from explore, one added), which the
 * workout cards listen to so that they reload.
 */
class WorkoutBus @Inject constructor() : RxBus() {

    /** What changed the member's workouts; [workoutId] and [subtitle] are those of the chosen one. */
    data class Action(val type: Type, val workoutId: Long? = null, val subtitle: String? = null) {
        enum class Type { EXPLORE_PLAN_SELECTED, WORKOUT_ADDED }
    }

    fun notifyExplorePlanSelected(workoutId: Long, subtitle: String?) {
        actions.onNext(Action(Action.Type.EXPLORE_PLAN_SELECTED, workoutId, subtitle))
    }

    fun notifyWorkoutAdded() {
        actions.onNext(Action(Action.Type.WORKOUT_ADDED))
    }

    fun subscribeToAction(onAction: (Action) -> Unit): Subscription = actions.subscribeOnMain(onAction)

    companion object {
        @JvmField
        val sOnWorkoutListItemClicked: PublishSubject<WorkoutPreviewListItem> = PublishSubject.create()

        @JvmField
        val sOnCreateWorkoutClicked: PublishSubject<Void> = PublishSubject.create()

        private val actions: PublishSubject<Action> = PublishSubject.create()
    }
}
