/*
 * Finishes the view model's activity, which closes the whole screen.
 */
package velrato.android.features.habits.presentation.screen.detail

internal class DismissHabitsSheetAction(
    private val viewModel: HabitDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.activity.finish()
    }
}
