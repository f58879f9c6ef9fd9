/*
 * A Dagger component for the activity UI's views, view holders, graphs, a dialog and a card.
 * Callers reach it through InjectorActivityUI's view lookups and hand a target to one of its 30
 * inject overloads, which sets that target's injected fields. The component declares no modules,
 * so every dependency the targets ask for must come from an @Inject constructor. A missing binding
 * fails the build rather than the running app.
 */
package velrato.android.ui.activity.injection.component

import velrato.android.ui.activity.presentation.screen.training.onboarding.view.ActivityListDisplayDensitySelectorView
import velrato.android.ui.activity.presentation.widget.activity.explore.view.ActivitiesExploreCard
import dagger.Component
import velrato.android.common.injection.scope.ViewScope
import velrato.android.ui.activity.presentation.widget.musclegroup.view.RotatingSelectMuscleGroupView
import velrato.android.ui.activity.presentation.widget.speedelevationgraph.SpeedElevationLineGraph
import velrato.android.ui.activity.presentation.widget.video.youtube.view.YoutubeVideoView
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailHistoryView
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.history.view.list.ActivityHistoryListItemViewHolder
import velrato.android.ui.activity.presentation.screen.training.gpsmap.view.GpsPathMapView
import velrato.android.ui.activity.presentation.screen.workout.detail.view.header.TouchWorkoutDetailHeaderItemViewHolder
import velrato.android.ui.activity.presentation.screen.workout.overview.view.WorkoutItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.player.ActivityPlayerCountdown
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.view.ActivityCalendarDayViewHolder
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetContent
import velrato.android.ui.activity.presentation.widget.heartrategraph.HeartRateLineGraph
import velrato.android.ui.activity.presentation.widget.speedelevationgraph.SpeedElevationGraphView
import velrato.android.ui.activity.presentation.widget.heartrategraph.HeartRateGraphView
import velrato.android.ui.activity.presentation.widget.pacesplit.PaceSplitItemView
import velrato.android.ui.activity.presentation.widget.activity.listitem.button.add.TrainingDetailsButtonDelegateAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.editor.view.StrengthSetRowView
import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.widget.video.activity.view.ActivityVideoView
import velrato.android.ui.activity.presentation.widget.musclegroup.view.SideBySideSelectMuscleGroupView
import velrato.android.ui.activity.presentation.widget.workoutcomplete.TrainingFinishedAnimationView
import velrato.android.ui.activity.presentation.widget.workoutcomplete.WorkoutCompletedView
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.player.view.ActivityPlayerTimelineItemImage
import velrato.android.ui.activity.presentation.widget.dialog.activity.ActivityInstructionsDialog

@ViewScope
@Component
interface ActivityUIViewComponent {
    /**
     * Every method here is named inject, so the parameter's static type selects the overload.
     * Passing a target typed as a supertype would not reach its own fields.
     */
    fun inject(holder: ActivityHistoryGraphItemViewHolder)
    fun inject(holder: ActivityHistoryListItemViewHolder)
    fun inject(holder: ActivityCalendarDayViewHolder)
    fun inject(view: MonthCalendarBottomSheetContent)
    fun inject(view: HeartRateLineGraph)
    fun inject(view: SpeedElevationGraphView)
    fun inject(view: MuscleGroupsView)
    fun inject(view: GpsPathMapView)
    fun inject(holder: WorkoutItemViewHolder)
    fun inject(holder: TouchWorkoutDetailHeaderItemViewHolder)
    fun inject(countdown: ActivityPlayerCountdown)
    fun inject(view: ActivityDetailHistoryView)
    /**
     * The parameter is the nested ViewHolder class, so the adapter object itself receives nothing
     * from this component.
     */
    fun inject(holder: TrainingDetailsButtonDelegateAdapter.ViewHolder)
    fun inject(view: PaceSplitItemView)
    fun inject(view: YoutubeVideoView)
    /**
     * Each new target needs its own overload with a distinct parameter type, because two inject
     * methods on the same type would clash at compile time.
     */
    fun inject(holder: ActivityListItemViewHolder)
    fun inject(view: StrengthSetRowView)
    fun inject(view: CardioDataCollectionView)
    fun inject(view: ActivityVideoView)
    fun inject(view: SideBySideSelectMuscleGroupView)
    fun inject(view: TrainingFinishedAnimationView)
    fun inject(image: ActivityPlayerTimelineItemImage)
    fun inject(holder: TrainingDetailsActivityItemViewHolder)
    fun inject(view: HeartRateGraphView)
    fun inject(view: WorkoutCompletedView)
    /**
     * A dialog is injected here through the view component, so whatever calls this must first
     * obtain the component from a View.
     */
    fun inject(dialog: ActivityInstructionsDialog)
    fun inject(card: ActivitiesExploreCard)
    fun inject(view: ActivityListDisplayDensitySelectorView)
    fun inject(view: RotatingSelectMuscleGroupView)
    /**
     * The last overload; adding a target means adding a line here and rebuilding so Dagger
     * generates the matching injector.
     */
    fun inject(graph: SpeedElevationLineGraph)
}
