/*
 * A suspending function object that, when run, hands its fixed page index to onPageSelected and
 * ignores the scope.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import kotlinx.coroutines.CoroutineScope

class SelectPageCoroutine(private val page: Int, private val onPageSelected: (Int) -> Unit) : (suspend (CoroutineScope) -> Unit){
    override suspend fun invoke(scope: CoroutineScope) {
        onPageSelected(page)
    }

}
