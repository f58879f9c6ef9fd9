/*
 * Function object that passes each invocation straight to its wrapped callback.
 */
package velrato.android.virtuagym.presentation.screen.settings

class FitnessSettingsCallbackTwo(
    private val callback: () -> Unit,
): () -> Unit {
    override fun invoke() {
        callback()
    }
}
