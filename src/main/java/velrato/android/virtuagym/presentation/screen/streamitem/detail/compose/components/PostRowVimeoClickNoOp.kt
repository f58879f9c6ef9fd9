/*
 * A shared callback that accepts a URL string and ignores it.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components

internal object PostRowVimeoClickNoOp : Function1<String, Unit> {
    override fun invoke(url: String) {
    }
}
