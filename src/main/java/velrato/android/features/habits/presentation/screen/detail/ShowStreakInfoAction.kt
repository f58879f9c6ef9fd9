/*
 * Opens the bottom sheet in streak-info mode by copying the current state with the sheet made
 * visible.
 */
package velrato.android.features.habits.presentation.screen.detail

internal class ShowStreakInfoAction(
    private val viewModel: HabitDetailViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.setState(
            viewModel.state.value.copy(
                bottomSheetState = HabitDetailState.BottomSheetState.STREAK_INFO,
                isBottomSheetVisible = true
            )
        )
    }
}
