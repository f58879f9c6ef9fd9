/*
 * Opens the valid-until date picker with a single setState call on a state copy. That copy sets
 * the show flag and sets currentBottomSheetType to VALID_UNTIL_DATE_PICKER.
 */
package velrato.android.credit_history.screen.credits.view

import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel

class ShowValidUntilDatePickerSheet(private val viewModel: CreditDetailViewModel) {
  suspend operator fun invoke() =
    viewModel.setState(
      viewModel.state.value.copy(
        shouldShowExpirationDatePickerSheet = true,
        currentBottomSheetType = CreditDetailViewModel.BottomSheetType.VALID_UNTIL_DATE_PICKER
      )
    )
}
