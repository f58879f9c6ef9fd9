/*
 * Looks up the page at pageIndex in the current state's pages and stores it as selectedPage
 * through a copy passed to setState.
 */
package velrato.android.credit_history.screen.credits.view

import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel

class CreditDetailPageSelector(private val viewModel: CreditDetailViewModel) {
  suspend operator fun invoke(pageIndex: Int) =
    viewModel.setState(
      viewModel.state.value.copy(
        selectedPage = viewModel.state.value.pages[pageIndex]
      )
    )
}
