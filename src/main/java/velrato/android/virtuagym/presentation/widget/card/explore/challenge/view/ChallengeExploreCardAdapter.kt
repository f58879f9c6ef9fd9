package velrato.android.virtuagym.presentation.widget.card.explore.challenge.view

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter

/**
 * The explore card's challenges; the card registers the delegate of each view type it shows.
 * [orientation] is the card's layout, 0 for the horizontal card.
 */
class ChallengeExploreCardAdapter(val orientation: Int) : MultiViewTypeAdapter() {

    @get:JvmName("delegateArray")
    @set:JvmName("setDelegateArray")
    var delegates: SparseArray<ViewTypeDelegateAdapter> = SparseArray()

    override fun getDelegates(): SparseArray<ViewTypeDelegateAdapter> = delegates
}
