/*
 * Turns a page index into a jump on the pager. Each call launches a coroutine in the given scope
 * that runs scrollToPage, which moves without animation, and returns before the scroll finishes.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.compose.foundation.pager.PagerState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ScrollToPageLambda(
    private val pagerState: PagerState,
    private val scope: CoroutineScope
) : (Int) -> Unit {

    override fun invoke(page: Int) {
        scope.launch {
            pagerState.scrollToPage(page)
        }
    }
}
