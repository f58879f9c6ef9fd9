/*
 * When invoked, asks the presenter to open the activity browser, taking no input and returning
 * nothing.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

internal class InitNoContentViewAction(
    private val activity: TrainingDetailsActivity
) : () -> Unit {
    override fun invoke() {
        activity.presenter.openActivityBrowser()
    }
}
