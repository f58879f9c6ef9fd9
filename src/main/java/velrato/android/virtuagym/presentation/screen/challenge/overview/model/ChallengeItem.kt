package velrato.android.virtuagym.presentation.screen.challenge.overview.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.domain.model.challenge.Challenge

/**
 * One challenge of the challenge grid; showJoinedCheckMark marks the challenges the member joined.
 */
class ChallengeItem(val challenge: Challenge, val showJoinedCheckMark: Boolean) : ListItem {

    companion object {
        /** The key under which the challenge lists (the overview, the explore card) register this item's delegate. */
        const val VIEW_TYPE = 2
    }

    override val uniqueId: Long
        get() = challenge.id

    override fun getViewType() = VIEW_TYPE
}
