/*
 * Exposes the pager's current page as a no-argument function that reads currentPage afresh on each
 * call.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.compose.foundation.pager.PagerState

class CurrentPageProvider(private val pagerState: PagerState) : () -> Int by { pagerState.currentPage }
