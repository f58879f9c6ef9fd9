/*
 * Wraps a click lambda as a callable object whose invoke simply forwards to it.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

internal class AddPhotoViewOnClick(private val onClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        onClick.invoke()
    }
}
