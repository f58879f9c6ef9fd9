/*
 * A function that takes a string and does nothing with it.
 */
package velrato.android.common.presentation.scanner

internal class CameraProviderFoundListener : (String) -> Unit {
    override fun invoke(value: String) {

    }
}
