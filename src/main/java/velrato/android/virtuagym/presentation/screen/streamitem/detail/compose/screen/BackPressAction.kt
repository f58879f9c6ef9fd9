/*
 * Exposes the detail activity's back-press handling as a no-argument function object that callers
 * can invoke.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.PostDetailActivity

class BackPressAction(
    private val activity: PostDetailActivity
) : () -> Unit {
    override fun invoke() {
        activity.onBackPressed()
    }
}
