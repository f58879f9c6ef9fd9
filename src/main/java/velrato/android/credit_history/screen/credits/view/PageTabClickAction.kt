/*
 * Acts as a tab click handler that launches a coroutine in scope to animate the pager to the
 * tapped page, because the scroll suspends and the click callback cannot.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PageTabClickAction(
  private val pagerState: PagerState,
  private val scope: CoroutineScope
) : (Int) -> Unit {
  override fun invoke(page: Int) {
    scope.run {
      launch {
        ScrollToPageAction(pagerState, page).invoke()
      }
    }
  }
}
