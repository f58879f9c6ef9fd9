/*
 * Registers one delegate per view type in a SparseArray, which MultiViewTypeAdapter searches by
 * each item's view type. Day buttons use WorkoutEditorDayListItem.VIEW_TYPE and the add-day button
 * uses ADD_DAY_VIEW_TYPE.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter

/** The workout editor's row of day buttons, with the add-day button after them. */
class WorkoutEditorDayItemAdapter : MultiViewTypeAdapter() {

    private val delegateAdapters = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(WorkoutEditorDayListItem.VIEW_TYPE, WorkoutEditorDayItemDelegateAdapter())
        put(ADD_DAY_VIEW_TYPE, WorkoutEditorAddDayItemDelegateAdapter())
    }

    override fun getDelegates(): SparseArray<ViewTypeDelegateAdapter> = delegateAdapters

    companion object {
        /**
         * Must differ from WorkoutEditorDayListItem.VIEW_TYPE; otherwise the second put replaces
         * the day delegate.
         */
        const val ADD_DAY_VIEW_TYPE = 2
    }
}
