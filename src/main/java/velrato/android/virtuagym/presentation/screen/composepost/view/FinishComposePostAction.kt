/*
 * Wraps the compose-post activity's finish() call as a no-argument function value.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

/**
 * Finishes the current activity.
 */
class FinishComposePostAction(private val activity: ComposePostActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
