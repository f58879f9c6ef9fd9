/*
 * A shared zero-argument callback whose invoke does nothing at all.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components

internal object PostRowYoutubeClickNoOp : Function0<Unit> {
    override fun invoke() {
    }
}
