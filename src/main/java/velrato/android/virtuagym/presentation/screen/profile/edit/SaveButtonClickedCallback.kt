/*
 * Wraps a no-argument lambda as a named function type that simply calls it.
 */
package velrato.android.virtuagym.presentation.screen.profile.edit

class SaveButtonClickedCallback(val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        callback()
    }
}
