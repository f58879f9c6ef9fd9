package velrato.android.features.progress.presentation.screen.detail.view.list

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter

/** The detail list: the graph row (view type 0) and the value rows (1), in the order their delegates are added. */
class ProgressDetailAdapter : MultiViewTypeAdapter() {

    private val delegates = SparseArray<ViewTypeDelegateAdapter>()

    fun addDelegate(delegate: ViewTypeDelegateAdapter) {
        delegates.put(delegates.size(), delegate)
    }

    override fun getDelegates(): SparseArray<ViewTypeDelegateAdapter> = delegates
}
