/*
 * Holds a poll's screen state: the poll model, local votes, whether voting ended, the vote total,
 * and flags for submitting, the visibility dialog, result visibility and the confirmation view
 * type.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model

import velrato.android.common.domain.api.media.jsonmodel.MediaJsonModel

internal data class PollState(
    val poll: MediaJsonModel,
    val localVotes: List<String>,
    var votingHasEnded: Boolean,
    var totalVotes: Int,
    val isSubmitInProgress: Boolean,
    val showVisibilityDialog: Boolean,
    val areResultsVisible: Boolean,
    val confirmationViewType: PollViewModel.PollConfirmationViewType,
) {
    public companion object {
        @JvmField
        public final val EMPTY: PollState = PollState(
            MediaJsonModel(),
            emptyList(),
            true,
            1,
            false,
            false,
            false,
            PollViewModel.PollConfirmationViewType.NONE,
        )
    }
}
