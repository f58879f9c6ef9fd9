/*
 * Exposes a PagerState as a () -> Int function, so each call reads the pager's current page at
 * that moment.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.compose.foundation.pager.PagerState

private class CurrentPageLambda(private val pagerState: PagerState) : () -> Int {
    override fun invoke(): Int {
        return pagerState.currentPage
    }
}
