/*
 * Wraps the presenter as a one-argument callback that ignores its Int and reloads the activity
 * list.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.presenter

private class WorkoutEditorPresenterModifiedActivityReloader(
    private val presenter: WorkoutEditorPresenter
) : Function1<Int, Unit> {
    override fun invoke(`it`: Int) {
        presenter.reloadActivities()
    }
}
