package velrato.android.visit_history.screen.visits.model

import androidx.compose.runtime.Composable
import kotlinx.coroutines.flow.MutableStateFlow
import velrato.android.common.domain.api.visits.model.ClubMemberVisitsItemMapper
import velrato.android.common.domain.api.visits.requester.ClubMemberVisitsApiRequester
import velrato.android.common.presentation.base.BaseViewModel

/**
 * Loads the member's visits page by page and keeps them in the state.
 */
class VisitDetailViewModel(
    private val visitsApiRequester: ClubMemberVisitsApiRequester,
    private val visitsItemMapper: ClubMemberVisitsItemMapper,
    private val memberId: Long
) : BaseViewModel<VisitDetailState>(MutableStateFlow(VisitDetailState())) {

    @Composable
    fun collectState(): VisitDetailState = subscribeToState()

    fun updateState(newState: VisitDetailState) = setState(newState)

    /**
     * Appends the next page to the visits; a failure keeps the visits and records the error, so a
     * later call loads the same page again.
     */
    suspend fun fetchVisits() {
        val current = state.value
        if (current.isLastPageLoaded) {
            updateState(current.copy(isLoading = false))
            return
        }
        updateState(current.copy(isLoading = true))
        try {
            val page = visitsItemMapper.fromJsonModels(
                visitsApiRequester.getVisits(memberId, current.visits.size, PAGE_SIZE)
            )
            updateState(
                state.value.copy(
                    isLoading = false,
                    visits = current.visits + page,
                    error = null,
                    isLastPageLoaded = page.size < PAGE_SIZE
                )
            )
        } catch (throwable: Throwable) {
            updateState(state.value.copy(isLoading = false, error = throwable.message ?: throwable.toString()))
        }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
