package velrato.android.virtuagym.presentation.adapter.workoutcompact

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem

/** A carousel of workout previews; a tap on a workout goes to [Listener.onItemClicked]. */
class CompactWorkoutAdapter(val listener: Listener?) : MultiViewTypeAdapter() {

    interface Listener {
        fun onItemClicked(item: WorkoutPreviewListItem)
    }

    private val delegates = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(WorkoutPreviewListItem.VIEW_TYPE, CompactWorkoutItemDelegateAdapter(listener))
    }

    override fun getDelegates(): SparseArray<ViewTypeDelegateAdapter> = delegates
}
