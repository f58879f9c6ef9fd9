/*
 * Accepts a text field edit only when its text is at most 140 characters. It then stores the edit
 * in the local text state and copies the text into the view model's editText.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel

private const val MAX_LEN = 140

class CreditBalanceTextChangeAction(
  private val textState: MutableState<TextFieldValue>,
  private val viewModel: CreditDetailViewModel
) : (TextFieldValue) -> Unit {
  override fun invoke(it: TextFieldValue) {
    // Longer input is dropped, and neither state changes, so the field keeps its previous value.
    // The view model update reads textState after the assignment, so the two steps must stay in
    // this order.
    if (it.text.length <= MAX_LEN) {
      textState.value = it.copy(text = it.text)
      viewModel.setState(
        viewModel.state.value.copy(
          editText = textState.value.text
        )
      )
    }
  }
}
