package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter

/** The custom home screen list: header, banner and tile rows, each bound by its delegate. */
class CustomHomeScreenAdapter : MultiViewTypeAdapter() {

    var delegateAdapters = SparseArray<ViewTypeDelegateAdapter>()

    override fun getDelegates(): SparseArray<ViewTypeDelegateAdapter> = delegateAdapters
}
