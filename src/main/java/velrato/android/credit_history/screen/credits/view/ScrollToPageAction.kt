/*
 * Wraps an animated pager scroll to a fixed page, and invoking it suspends until the animation
 * finishes.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.compose.foundation.pager.PagerState

class ScrollToPageAction(
  private val pagerState: PagerState,
  private val page: Int
) {
  suspend operator fun invoke() = pagerState.animateScrollToPage(page)
}
