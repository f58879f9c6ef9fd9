/*
 * Closes the screen by finishing the activity held by the view model.
 */
package velrato.android.features.habits.presentation.screen.detail

internal class DismissHabitsAction(
    private val viewModel: HabitDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.activity.finish()
    }
}
