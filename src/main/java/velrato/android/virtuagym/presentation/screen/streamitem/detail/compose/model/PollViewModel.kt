package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import velrato.android.common.domain.api.media.client.PollApiRepository

/**
 * Holds the state of one poll row of a post (PostRow creates one per poll and keeps it for the
 * composition).
 */
internal class PollViewModel(initialState: PollState, private val pollApiRepository: PollApiRepository) {

    /** Which confirmation the poll row shows after a vote. */
    enum class PollConfirmationViewType {
        NONE,
    }

    private val mutableState = MutableStateFlow(initialState)
    val state: StateFlow<PollState> = mutableState.asStateFlow()
}
