/*
 * Chooses a row delegate for each stream entry by the view type the entry reports, holding one
 * delegate per type code in a sparse array that is built once at construction.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter

open class StreamAdapter : MultiViewTypeAdapter() {

    private val delegateAdapters = SparseArray<ViewTypeDelegateAdapter>()

    init {
        // Delegates are keyed by view type; the provider reports the current number of items
        val itemCountProvider: () -> Int = { items.size }

        // These codes must match the ones StreamItem.getViewType returns; the activities code
        // comes from that delegate's own constant, so both sides share it.
        delegateAdapters.put(
            Int.MAX_VALUE,
            StreamItemDefaultDelegateAdapter(itemCountProvider)
        )
        delegateAdapters.put(
            Int.MAX_VALUE - 1,
            StreamItemDetailDelegateAdapter(itemCountProvider)
        )
        delegateAdapters.put(
            Int.MAX_VALUE - 2,
            StreamItemHighlightedTextDelegateAdapter(itemCountProvider)
        )
        delegateAdapters.put(
            StreamItemActivitiesDelegateAdapter.VIEW_TYPE,
            StreamItemActivitiesDelegateAdapter(itemCountProvider)
        )
        // The message delegate is the only one built without the item count provider.
        delegateAdapters.put(
            Int.MAX_VALUE - 4,
            StreamItemMessageDelegateAdapter()
        )
        delegateAdapters.put(
            Int.MAX_VALUE - 5,
            StreamItemBlockedDelegateAdapter(itemCountProvider)
        )
    }

    override fun getDelegates(): SparseArray<ViewTypeDelegateAdapter> {
        return delegateAdapters
    }
}
