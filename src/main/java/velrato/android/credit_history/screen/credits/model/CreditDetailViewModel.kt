/*
 * Keeps the credit detail screen's state in BaseViewModel's flow and changes it only through
 * setState with copies of state.value. loadData needs clubMemberCredit already set and fills the
 * upcoming and past lists plus the expiry summary. A save moves through the modes: a zero change
 * just finishes, a missing connection gives NO_NETWORK, otherwise SAVING leads to DEFAULT with
 * finished or to SAVING_ERROR. retry clears the dialog and reruns save from either failure. The
 * date picker flags are set by showDatePicker and cleared after setValidUntil stores the chosen
 * date.
 */
package velrato.android.credit_history.screen.credits.model

import androidx.annotation.StringRes
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.credit_history.R
import java.util.concurrent.TimeUnit

/**
 * Loads a credit's history and saves a coach's change of its balance.
 */
class CreditDetailViewModel(
    state: CreditDetailState,
    private val networkDetailer: NetworkDetector,
    private val clubMemberCreditApiRequester: ClubMemberCreditApiRequester
) : BaseViewModel<CreditDetailState>(MutableStateFlow(state)) {

    /**
     * The default pages list is Page.entries, so the index given to onPageChanged follows this
     * order: 0 is UPCOMING, 1 is HISTORY.
     */
    enum class Page(
        @StringRes val pageTitleResId: Int,
        @StringRes val pageEmptyStateResId: Int,
        @StringRes val pageInfoTextResId: Int?,
        @StringRes val pageFooterTextResId: Int?
    ) {
        /**
         * UPCOMING has an info text but no footer, and HISTORY the reverse, so readers of these
         * ids must allow for null.
         */
        UPCOMING(R.string.credit_page_upcoming, R.string.credit_page_upcoming_empty, R.string.credit_page_upcoming_info, null),
        HISTORY(R.string.credit_page_history, R.string.credit_page_history_empty, null, R.string.credit_page_history_footer)
    }

    enum class DialogState { EXIT_CONFIRMATION }

    enum class BottomSheetType { VALID_UNTIL_DATE_PICKER }

    enum class CreditDetailMode { DEFAULT, SAVING, SAVING_ERROR, NO_NETWORK, EXIT_CONFIRMATION }

    @Composable
    fun collectState(): CreditDetailState = subscribeToState()

    fun updateState(newState: CreditDetailState) = setState(newState)

    /**
     * Splits the history in entries still to come and past ones, and sums what expires when.
     */
    suspend fun loadData() {
        // Without a credit this returns before anything else, so isLoading keeps its value, true
        // in the initial state.
        val credit = state.value.clubMemberCredit ?: return
        setState(state.value.copy(isLoading = true))
        try {
            val items = clubMemberCreditApiRequester.getCreditHistory(credit)
            val (upcoming, past) = items.partition { it.actionDate.isInFuture() }
            val now = Timestamp.now()
            // A sorted map keeps the day keys ascending, so the soonest expiry comes first.
            val expiring = sortedMapOf<Int, Int>()
            var nonExpiring = 0
            // The when has no else branch, so positive, limited entries whose end date has already
            // passed are left out of both totals.
            items.filter { it.credits > 0 && !it.isUnlimited }.forEach { item ->
                val end = item.validUntil
                when {
                    end == null -> nonExpiring += item.credits
                    end.isAfter(now) -> {
                        // toDays truncates. An end 36 hours away counts as day 1, and one 20 hours
                        // away as day 0.
                        val days = TimeUnit.MILLISECONDS.toDays(end.toMillis() - now.toMillis()).toInt()
                        // Entries on the same day add up. Entries of 3 and 5 credits both 2 days
                        // away give expiring[2] = 8.
                        expiring[days] = (expiring[days] ?: 0) + item.credits
                    }
                }
            }
            // Upcoming entries are soonest first, past ones most recent first.
            setState(
                state.value.copy(
                    isLoading = false,
                    upcomingCredits = upcoming.sortedBy { it.actionDate.toMillis() },
                    pastCredits = past.sortedByDescending { it.actionDate.toMillis() },
                    expiringCredits = expiring,
                    nonExpiringCredits = nonExpiring
                )
            )
        } catch (throwable: Throwable) {
            // On failure only the spinner stops; both lists keep whatever they held before.
            setState(state.value.copy(isLoading = false))
        }
    }

    fun onPageChanged(page: Int) {
        // An index outside pages is ignored.
        state.value.pages.getOrNull(page)?.let { setState(state.value.copy(selectedPage = it)) }
    }

    fun showDialog(dialogState: DialogState) {
        when (dialogState) {
            DialogState.EXIT_CONFIRMATION -> setState(state.value.copy(mode = CreditDetailMode.EXIT_CONFIRMATION))
        }
    }

    fun showExitConfirmation() = showDialog(DialogState.EXIT_CONFIRMATION)

    /**
     * Closes the dialog; after a failed save (or one without a connection) the save runs again.
     */
    fun retry() {
        // The mode is read before setState resets it to DEFAULT.
        val previousMode = state.value.mode
        setState(state.value.copy(mode = CreditDetailMode.DEFAULT))
        if (previousMode == CreditDetailMode.SAVING_ERROR || previousMode == CreditDetailMode.NO_NETWORK) {
            // retry does not suspend, so save runs in the view model's scope and sets its own
            // mode.
            viewModelScope.launch { save() }
        }
    }

    /**
     * Sends the pending change; the screen closes once the server has it. Nothing is sent
     * without a connection or without a change.
     */
    suspend fun save() {
        val current = state.value
        val credit = current.clubMemberCredit ?: return
        // With no change there is no request; the screen is just marked finished.
        if (current.balanceDelta == 0) {
            setState(current.copy(finished = true))
            return
        }
        // This runs before SAVING is set, so without a connection no request is made.
        if (!networkDetailer.isConnected()) {
            setState(current.copy(mode = CreditDetailMode.NO_NETWORK))
            return
        }
        setState(current.copy(mode = CreditDetailMode.SAVING))
        try {
            // The end date goes only with added credits. For a removal, such as a change of -2,
            // null is sent.
            clubMemberCreditApiRequester.changeCredits(
                credit,
                current.balanceDelta,
                current.editText,
                current.validUntil.takeIf { current.balanceDelta > 0 }
            )
            // This copies the latest state rather than current, so edits made while the request
            // ran are kept.
            setState(state.value.copy(mode = CreditDetailMode.DEFAULT, finished = true))
        } catch (throwable: Throwable) {
            setState(state.value.copy(mode = CreditDetailMode.SAVING_ERROR))
        }
    }

    suspend fun saveChanges() = save()

    fun showDatePicker() {
        setState(
            state.value.copy(
                shouldShowExpirationDatePickerSheet = true,
                currentBottomSheetType = BottomSheetType.VALID_UNTIL_DATE_PICKER
            )
        )
    }

    @OptIn(ExperimentalMaterial3Api::class)
    suspend fun setValidUntil(timestamp: Timestamp, sheetState: SheetState) {
        // hide suspends until the sheet is hidden. Clearing the flags only afterwards lets the
        // sheet animate out instead of vanishing.
        setState(state.value.copy(validUntil = timestamp))
        sheetState.hide()
        hideBottomSheet()
    }

    fun hideBottomSheet() {
        setState(state.value.copy(shouldShowExpirationDatePickerSheet = false, currentBottomSheetType = null))
    }

    fun dismissBottomSheet() = hideBottomSheet()
}
