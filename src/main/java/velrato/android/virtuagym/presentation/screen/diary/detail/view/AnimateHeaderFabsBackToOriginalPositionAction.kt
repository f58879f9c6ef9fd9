/*
 * When invoked, marks the activity's header buttons as at rest by setting its headerFabsAtRest
 * flag.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

internal class AnimateHeaderFabsBackToOriginalPositionAction(
    private val activity: TrainingDetailsActivity
) : () -> Unit {
    override fun invoke() {
        activity.headerFabsAtRest = true
    }
}
