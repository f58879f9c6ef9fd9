/*
 * A shared do-nothing callback for an index and a boolean, with the same signature as the footer
 * like callback.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components

internal object PostRowLikeNoOp : Function2<Int, Boolean, Unit> {
    override fun invoke(
        index: Int,
        enabled: Boolean,
    ) {
    }
}
