package velrato.android.virtuagym.presentation.screen.workout.editor.presenter

/**
 * Only the subscription matters, and the emitted list, even null, is ignored.
 */
private object WorkoutEditorPresenterSaveNewOrderSubscription : Function1<List<*>?, Unit> {
    override fun invoke(`it`: List<*>?) {
        // The saved order needs no further handling.
    }
}
