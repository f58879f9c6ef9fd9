/*
 * Callback that ignores its list, tells the view the activities changed, then leaves modify mode.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.presenter

private class WorkoutEditorPresenterUnlinkSelectionSubscription(
    private val presenter: WorkoutEditorPresenter
) : Function1<List<*>, Unit> {
    override fun invoke(it: List<*>) {
        presenter.view.notifyActivitiesChanged()
        presenter.modifyModePresenter.exitModifyMode()
    }
}
