package velrato.android.virtuagym.presentation.adapter.workoutcompact

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItem

/**
 * A carousel of workout previews and of the member's planned workouts (compact, or full size when
 * alone); a tap on a workout preview goes to [Listener.onItemClicked].
 */
class CompactWorkoutAdapter(val listener: Listener?) : MultiViewTypeAdapter() {

    interface Listener {
        fun onItemClicked(item: WorkoutPreviewListItem)
    }

    private val delegates = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(WorkoutPreviewListItem.VIEW_TYPE, CompactWorkoutItemDelegateAdapter(listener))
        put(WorkoutHistoryItem.VIEW_TYPE_COMPACT, CompactWorkoutHistoryItemDelegateAdapter())
        put(WorkoutHistoryItem.VIEW_TYPE_FULL_SIZE, FullSizeWorkoutHistoryItemDelegateAdapter())
    }

    override fun getDelegates(): SparseArray<ViewTypeDelegateAdapter> = delegates
}
