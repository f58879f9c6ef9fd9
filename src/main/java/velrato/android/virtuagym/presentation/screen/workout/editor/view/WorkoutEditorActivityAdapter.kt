package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter

/** The workout editor's activities of the selected day: plain and linked activities, each bound by its delegate. */
class WorkoutEditorActivityAdapter : MultiViewTypeAdapter() {

    var delegateAdapters = SparseArray<ViewTypeDelegateAdapter>()

    override fun getDelegates(): SparseArray<ViewTypeDelegateAdapter> = delegateAdapters
}
