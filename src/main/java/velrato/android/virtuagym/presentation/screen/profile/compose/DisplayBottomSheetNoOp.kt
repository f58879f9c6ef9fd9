/*
 * Callback that does nothing when invoked, for slots that require a no-argument action.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

private object DisplayBottomSheetNoOp : () -> Unit {
    override fun invoke() {
    }
}
