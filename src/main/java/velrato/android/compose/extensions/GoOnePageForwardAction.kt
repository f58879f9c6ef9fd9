/*
 * Animates a pager forward by one page, capping the target at pageCount - 1 so the last page stays
 * put.
 */
package velrato.android.compose.extensions

import androidx.compose.foundation.pager.PagerState

class GoOnePageForwardAction(private val pagerState: PagerState) {
    suspend operator fun invoke() {
        val nextPage = minOf(pagerState.currentPage + 1, pagerState.pageCount - 1)
        pagerState.animateScrollToPage(nextPage)
    }
}
