/*
 * Animates a pager back by one page, clamping the target at 0 so the first page stays put.
 */
package velrato.android.compose.extensions

import androidx.compose.foundation.pager.PagerState

class GoOnePageBackAction(private val pagerState: PagerState) {
    suspend operator fun invoke() {
        val previousPage = maxOf(0, pagerState.currentPage - 1)
        pagerState.animateScrollToPage(previousPage)
    }
}
