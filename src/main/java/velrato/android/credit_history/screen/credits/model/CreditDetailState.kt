package velrato.android.credit_history.screen.credits.model

import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.coaching.domain.model.credit.ClubMemberCreditHistoryItem
import velrato.android.common.data.unit.Timestamp
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel.BottomSheetType
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel.CreditDetailMode
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel.Page

/**
 * The credit detail screen: the credit, its history split in upcoming and past entries, and the
 * coach's pending change of the balance (balanceDelta, with a note and, for added credits, an end
 * date). expiringCredits maps days from today to the credits that expire then.
 */
data class CreditDetailState(
    val clubMemberCredit: ClubMemberCredit? = null,
    val canModifyCredits: Boolean = false,
    val isCoach: Boolean = false,
    val isLoading: Boolean = true,
    val pages: List<Page> = Page.entries,
    val selectedPage: Page = Page.UPCOMING,
    val upcomingCredits: List<ClubMemberCreditHistoryItem> = emptyList(),
    val pastCredits: List<ClubMemberCreditHistoryItem> = emptyList(),
    val balanceDelta: Int = 0,
    val editText: String = "",
    val validUntil: Timestamp? = null,
    val mode: CreditDetailMode = CreditDetailMode.DEFAULT,
    val shouldShowExpirationDatePickerSheet: Boolean = false,
    val currentBottomSheetType: BottomSheetType? = null,
    val entriesAtDay: Timestamp? = null,
    val finished: Boolean = false,
    val expiringCredits: Map<Int, Int> = emptyMap(),
    val nonExpiringCredits: Int? = null
) {
    // The screens read the same values under these names.
    val balanceChange: Int get() = balanceDelta
    val pendingCreditChange: Int get() = balanceDelta
    val isEditable: Boolean get() = canModifyCredits
    val showBottomSheet: Boolean get() = shouldShowExpirationDatePickerSheet
    val bottomSheetType: BottomSheetType? get() = currentBottomSheetType
    val scheduledEntries: List<ClubMemberCreditHistoryItem> get() = upcomingCredits

    companion object {
        val initialState = CreditDetailState()
    }
}
