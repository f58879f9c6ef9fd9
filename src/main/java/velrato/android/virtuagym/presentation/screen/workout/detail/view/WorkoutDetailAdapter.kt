package velrato.android.virtuagym.presentation.screen.workout.detail.view

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter

/** The workout detail list: header, day headers, activities, linked groups and the AI rating row, each bound by its delegate. */
class WorkoutDetailAdapter : MultiViewTypeAdapter() {

    var delegateAdapters = SparseArray<ViewTypeDelegateAdapter>()

    override fun getDelegates(): SparseArray<ViewTypeDelegateAdapter> = delegateAdapters
}
