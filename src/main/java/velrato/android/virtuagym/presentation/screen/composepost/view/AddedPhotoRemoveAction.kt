/*
 * Removes the image at a fixed index from the view model's state when invoked.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

internal class AddedPhotoRemoveAction(
    private val viewModel: ComposePostViewModel,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        val vm: ComposePostViewModel = viewModel
        val stateFlow = vm.state
        // Works on a mutable copy, so the list held by the current state is not changed in place.
        // The index was captured at construction: if the list has changed since, this removes
        // whatever now sits there. An index outside the list makes removeAt throw.
        val images = stateFlow.value.images.toMutableList()
        images.removeAt(index)
        vm.updateState(stateFlow.value.copy(images = images))
    }

}
