/*
 * A shared zero-argument click callback whose invoke does nothing.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components

internal object PostRowClickNoOp : Function0<Unit> {
    override fun invoke() {
    }
}
