/*
 * A shared callback taking a list of any element type and an index that ignores both.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components

internal object PostRowImagesClickNoOp : Function2<List<*>, Int, Unit> {
    override fun invoke(
        items: List<*>,
        index: Int,
    ) {
    }
}
