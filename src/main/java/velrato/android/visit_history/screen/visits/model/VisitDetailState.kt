package velrato.android.visit_history.screen.visits.model

import velrato.android.common.domain.api.visits.model.ClubMemberVisitItem

/**
 * The visits loaded so far; error holds the message of the last failed load, and
 * isLastPageLoaded is set once a page came back shorter than asked for.
 */
data class VisitDetailState(
    val isLoading: Boolean = true,
    val visits: List<ClubMemberVisitItem> = emptyList(),
    val error: String? = null,
    val isLastPageLoaded: Boolean = false
)
