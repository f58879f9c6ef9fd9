/*
 * Wraps a no-argument callback as a function object that forwards each call.
 */
package velrato.android.virtuagym.presentation.screen.settings

class FitnessSettingsCallbackOne(
    private val callback: () -> Unit,
): () -> Unit {
    override fun invoke() {
        callback()
    }
}
